package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A NineArgFunction is a convenience class to implement a function with
 * nine arguments, the "this" object, and the nine explicitly named arguments.
 */
public abstract class NineArgFunction extends AbstractFunctionDefinition
{
   /**
    * Only one constructor.
    */
	public NineArgFunction(boolean lazy)
   {
      // Nine declared arguments; "this" is read separately and does not count toward them.
      super(9, lazy);
   }

   /**
    * Calls this function, getting the implicit object parameter "this"
    * and then calling doMethod on it, passing the nine arguments.
    */
   public Expression callFunction(Environment env, Expression args) 
      throws ExpressionException
   {
      // Get the value of "this" from the environment.
      Expression theThisObject = env.getSymbolDefinition("this", false).getValue();

      // Arguments keep their positional order in doMethod.
      Expression arg1 = args.getChild(0);
      Expression arg2 = args.getChild(1);
      Expression arg3 = args.getChild(2);
      Expression arg4 = args.getChild(3);
      Expression arg5 = args.getChild(4);
      Expression arg6 = args.getChild(5);
      Expression arg7 = args.getChild(6);
      Expression arg8 = args.getChild(7);
      Expression arg9 = args.getChild(8);

      Expression result = doMethod(env, theThisObject, arg1, arg2, arg3,
         arg4, arg5, arg6, arg7, arg8, arg9);
      return result;

   }

   /**
    * The doMethod function that subclasses should override to do whatever is
    * appropriate for them to do for the "this" object and their arguments.
    */
   protected abstract Expression doMethod(Environment env, Expression thisObject, 
      Expression one, Expression two, Expression three, Expression four, 
      Expression five, Expression six, Expression seven, Expression eight, Expression nine) throws ExpressionException;
}
