/*
 * A zero-argument function that returns a new, empty Dictionary on each call, so no two calls
 * share one.
 */
package calrira.function;

import calrira.expr.Dictionary;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class DictFunction extends NoArgFunction {
   private final BuiltinFunctions outer;

   DictFunction(BuiltinFunctions outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   protected Expression computeValue(Environment aEnvironment) throws ExpressionException {
      return new Dictionary();
   }
}
