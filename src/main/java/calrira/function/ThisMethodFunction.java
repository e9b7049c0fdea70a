package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A ThisMethodFunction is a convenience class to implement a dummy function
 * with zero arguments that simply looks up and returns the value of "this"
 * in the environment, and executes a user-defined method on it.  This is
 * sort of a "reference" to a method.
 */
public abstract class ThisMethodFunction extends AbstractFunctionDefinition
{
   /**
    * Only one constructor.
    */
	public ThisMethodFunction(boolean lazy)
   {
      // Zero declared arguments; the object comes from the "this" symbol instead.
      super(0, lazy);
   }

   /**
    * Calls this dummy function, getting the implicit object parameter "this"
    * and then calling doMethod on it.
    */
   public Expression callFunction(Environment env, Expression args) 
      throws ExpressionException
   {
      // Get the value of "this" from the environment.
      Expression theThisObject = env.getSymbolDefinition("this", false).getValue();

      // The object is passed as a plain Object, so subclasses must cast it.
      Expression result = doMethod(env, theThisObject);
      return result;
   }

   /**
    * The doMethod function that subclasses should override to do whatever is
    * appropriate for them to do for the "this" object.
    */
   protected abstract Expression doMethod(Environment env, Object o)
      throws ExpressionException;
}
