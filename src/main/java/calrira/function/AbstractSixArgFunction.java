package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;

/**
 *  A general superclass which makes it easy to write functions with a fixed number of six
 *  arguments.
 *
 *  (Subclasses only need to implement the doMethod() method.)
 */
public abstract class AbstractSixArgFunction extends AbstractFunctionDefinition
{
	public AbstractSixArgFunction(boolean p)
	{
		// Declares exactly six parameters, so callers can size argument arrays from
		// getParameterCount.
		super(6, p);
	}


	@Override
  public Expression callFunction(Environment env, Expression arguments)
			throws ExpressionException
	{
		Expression arg1, arg2, arg3, arg4, arg5, arg6;

		// Fewer than six arguments becomes an ArgumentException naming the argument list instead
		// of an internal child error.
		try
		{
			arg1 = arguments.getChild(0);
			arg2 = arguments.getChild(1);
			arg3 = arguments.getChild(2);
			arg4 = arguments.getChild(3);
			arg5 = arguments.getChild(4);
			arg6 = arguments.getChild(5);
		} catch (InvalidChildException ise)
		{
			throw new ArgumentException("Bad child", arguments);
		}


		return doMethod(env, arg1, arg2, arg3, arg4, arg5, arg6);
	}


	protected abstract Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6)
			throws ExpressionException;

}
