/*
 * Implements insertColumn[index, value] on an array by handing the integer position and value to
 * ArrayUtils.insertColumn, then returning the array itself.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class ListInsertColumnFunction extends AbstractTwoArgMethodFunction {
	private final ArrayExpression.ListFunctions owner;

	ListInsertColumnFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	protected Expression insertColumn(final Environment env,
			final ArrayExpression expr, final Expression arg2,
			final Expression arg3) throws ArgumentException {
		// A non-integer position becomes an ArgumentException that shows the bad value. An
		// InvalidChildException from the column insert is caught, and the array is returned
		// without rethrowing.
		try {
			final int position = BuiltinFunctions.asInt(arg2);
			ArrayUtils
					.insertColumn(expr, position, arg3, env);
			return expr;
		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"First argument to insertColumn[index, defaultValue] must be an integer, value was "
							+ env.format(arg2), arg2);
		} catch (final InvalidChildException ee) {
			return expr;
		}
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3) throws ExpressionException {
		return insertColumn(env, (ArrayExpression) arg1, arg2, arg3);
	}
}
