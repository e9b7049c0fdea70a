package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 *  A general superclass which makes it easy to write methods which apply to
 *  classes by adding additional methods to those class objects.
 *
 *  (Subclasses only need to implement the doMethod() method.
)*/
public abstract class AbstractThreeArgMethodFunction extends AbstractFunctionDefinition
{
	/**
	 *  Create an instance of this class.
	 */
	public AbstractThreeArgMethodFunction(boolean p)
	{
		super(3, p);
	}


	@Override
  public Expression callFunction(Environment env, Expression arguments)
			throws ExpressionException
	{
		// The receiver is read from the "this" symbol in the environment, so it must be bound
		// before the call.
		Expression x = env.getSymbolDefinition("this", false).getValue();
		// Needs three arguments; a shorter list fails inside getChild.
		return doMethod(env, x, arguments.getChild(0), arguments.getChild(1), arguments.getChild(2));
	}


	protected abstract Expression doMethod(Environment env, Expression self,
			Expression arg1, Expression arg2, Expression arg3)
			throws ExpressionException;

}
