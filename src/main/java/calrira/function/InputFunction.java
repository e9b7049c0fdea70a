/*
 * Prompts the user through the environment, using the formatted argument as the question, and
 * returns the reply as a string constant.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;

class InputFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   InputFunction(BuiltinFunctions outer, boolean flag) { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg) {
      String formattedQuestion = env.format(arg);
      String result = env.input(formattedQuestion, (String) null);

      // A null reply from env.input yields UndefinedValue rather than a string.
      if (result == null)
      {
         // Cancelled.
         return UndefinedValue.INSTANCE;
      }

      return new StringConstant(result);
   }
} // end of anonymous class
