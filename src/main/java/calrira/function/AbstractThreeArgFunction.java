package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;

/**
 *  A general superclass which makes it easy to write triadic functions.  That is,
 *  functions with three arguments.
 *
 *  (Subclasses only need to implement the doMethod() method.)
 */
public abstract class AbstractThreeArgFunction extends AbstractFunctionDefinition
{

	public AbstractThreeArgFunction(boolean p)
	{
		super(3, p);
	}


	@Override
  public Expression callFunction(Environment env, Expression arguments)
			throws ExpressionException
	{
		Expression arg1, arg2, arg3;

		try
		{
			// Fewer than three arguments becomes an ArgumentException naming the argument list
			// instead of an internal child error.
			arg1 = arguments.getChild(0);
			arg2 = arguments.getChild(1);
			arg3 = arguments.getChild(2);
		} catch (InvalidChildException ise)
		{
			throw new ArgumentException("Bad child", arguments);
		}


		return doMethod(env, arg1, arg2, arg3);
	}


	protected abstract Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3) throws ExpressionException;
}
