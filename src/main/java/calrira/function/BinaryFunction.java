package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A BinaryFunction is a convenience class for the common case where you
 * have a function that takes two values and returns one.
 *
 * (Subclasses only need to implement the doMethod() method.)
 */
public abstract class BinaryFunction extends AbstractFunctionDefinition
{
   /**
    * Takes a boolean indicating whether the function is pure.
    */
   public BinaryFunction(boolean p)
   {
      super(2, p);
   }

   /**
    * Calls doMethod with the two arguments in positional order.
    */
   public Expression callFunction(Environment env, Expression args)
      throws ExpressionException, AbstractRationalException
   {
      return doMethod(env, args.getChild(0), args.getChild(1));
   }

   protected abstract Expression doMethod(Environment env, Expression arg1,
         Expression arg2) throws ExpressionException, AbstractRationalException;
}
