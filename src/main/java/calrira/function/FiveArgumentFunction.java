/*
 * Base class for functions that take exactly five arguments. It passes the arity and laziness flag
 * to its superclass. callFunction looks up the current "this" binding in the environment and hands
 * it, together with the five parameter children in order, to the subclass's doMethod.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public abstract class FiveArgumentFunction extends AbstractFunctionDefinition {
   public FiveArgumentFunction(boolean lazy) {
      super(5, lazy);
   }

   public Expression callFunction(Environment env, Expression params) throws ExpressionException {
      Expression thisExpr = env.getSymbolDefinition("this", false).getValue();
      return this.doMethod(env, thisExpr, params.getChild(0), params.getChild(1), params.getChild(2), params.getChild(3), params.getChild(4));
   }

   protected abstract Expression doMethod(Environment env, Expression thisExpr, Expression arg0, Expression arg1, Expression arg2, Expression arg3, Expression arg4) throws ExpressionException;
}
