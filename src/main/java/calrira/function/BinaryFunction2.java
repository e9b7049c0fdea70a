package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A BinaryFunction2 is a convenience class for the common case where you
 * have a function that takes two values and returns one.
 */
public abstract class BinaryFunction2 extends AbstractFunctionDefinition
{
   /**
    * Only one constructor.  Takes a boolean indicating whether the function
    * should be lazy or strict.
    */
   public BinaryFunction2(boolean lazy)
   {
      // Fixes the arity at two, so args is expected to hold exactly two children.
      super(2, lazy);
   }
   
   /**
    * Calls the function with the specified arguments.
    */
   public Expression callFunction(Environment env, Expression args) 
      throws ExpressionException
   {
      Expression arg1 = args.getChild(0); 
      Expression arg2 = args.getChild(1);

      // Arguments are passed in positional order; subclasses may depend on it.
      Expression result = compute(env, arg1, arg2);
      return result;
   }

   /**
    * Computes the result from the two arguments.  Subclasses implement this.
    */
   protected abstract Expression compute(Environment env, Expression a, Expression b) 
      throws ExpressionException;
}
