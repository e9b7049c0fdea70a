package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 *  A general superclass which makes it easy to write functions with five arguments.
 *
 *  (Subclasses only need to implement the doMethod() method.)
 */
public abstract class AbstractFiveArgFunction extends AbstractFunctionDefinition
{
	public AbstractFiveArgFunction(boolean p)
	{
		// The arity is fixed at 5. p is passed through unchanged.
		super(5, p);
	}


	@Override
  public Expression callFunction(Environment env, Expression arguments)
			throws ExpressionException
	{
		// Arguments go over by position: child 0 becomes arg1 and child 4 becomes arg5.
		return doMethod(env, arguments.getChild(0), arguments.getChild(1),
				arguments.getChild(2), arguments.getChild(3), arguments.getChild(4));
	}


	protected abstract Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3, Expression arg4, Expression arg5)
			throws ExpressionException;
}
