/*
 * Wraps a JulianFormatter as a constant expression that evaluates to itself. In pattern matching,
 * any DateFormatterHolder whose formatter equals this one counts as equivalent.
 */
package calrira.expr;

import calrira.date.JulianFormatter;
import calrira.pattern.Bindings;

public final class DateFormatExpression extends TerminalExpression implements DateFormatterHolder {
   private JulianFormatter formatter;

   public DateFormatExpression(JulianFormatter f) {
      formatter = f;
   }

   public final Expression evaluate(Environment env) {
      return this;
   }

   public final boolean isConstant() {
      return true;
   }

   public JulianFormatter getDateFormatter() {
      return formatter;
   }

   public boolean isEquivalentTo(Expression expr, Bindings bindings,
      Environment env, boolean assignValues) {
      // The identity check comes first. Otherwise only the two formatters are compared with
      // equals, and bindings and assignValues are never read.
      if (this == expr) return true;

      if (expr instanceof DateFormatterHolder) {
         return formatter.equals(((DateFormatterHolder) expr).getDateFormatter());
      } else
         return false;
   }

   public String getTypeName() { return "DateFormatter"; }
}
