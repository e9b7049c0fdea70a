package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A convenience class for functions that take no arguments.
 *
 * (Subclasses only need to implement the computeValue() method.)
 */
public abstract class NoArgFunction extends AbstractFunctionDefinition
{
   public NoArgFunction(boolean p)
   {
      // 0 is the argument count given to AbstractFunctionDefinition.
      super(0, p);
   }

   /**
    * args is ignored; only the environment reaches computeValue.
    */
   public Expression callFunction(Environment env, Expression args)
      throws ExpressionException
   {
      return computeValue(env);
   }

   protected abstract Expression computeValue(Environment env)
      throws ExpressionException;
}
