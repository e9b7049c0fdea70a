/*
 * Returns a boolean expression telling whether the text of the first string argument ends with the
 * text of the second, as decided by TextUtils.endsWith.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Return true if the first string ends with the second string.
 */
class EndsWithFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   EndsWithFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   protected Expression doMethod(Environment env, Expression v1, Expression v2) throws ExpressionException
   {
      // Both arguments must already be string expressions; nothing else is converted to text.
      if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
      {
         return BooleanValues.of(TextUtils.endsWith(((StringExpression) v1).getText(),
                                                                  ((StringExpression) v2).getText()));
      }
      else
      {
         // A failed check on either argument lands here, and the error is attached to v1 in both
         // cases.
         throw new ArgumentException("Arguments to endsWith[str,prefix] must be strings.", v1);
      }
   }
} // end of anonymous class
