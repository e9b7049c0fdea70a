/*
 * Implements removeColumn[index] by passing the integer position to ArrayUtils.removeColumn and
 * returning the array.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

class ListRemoveColumnFunction extends SymbolFunctionAdapter {
	private final ArrayExpression.ListFunctions owner;

	ListRemoveColumnFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	protected Expression removeColumn(final Environment env,
			final ArrayExpression expr, final Expression arg2)
			throws ArgumentException {
		// Only a non-integer index becomes an error. InvalidChildException and StacklessException
		// from the column removal are both caught, and the array is returned as it stands after
		// the call.
		try {
			final int position = BuiltinFunctions.asInt(arg2);
			ArrayUtils.removeColumn(expr, position, env);
			return expr;
		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"First argument to removeColumn[index] must be an integer, value was "
							+ env.format(arg2), arg2);
		} catch (final InvalidChildException ee) {
			return expr;
		} catch (final StacklessException se) {
			return expr;
		}
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2) throws ExpressionException {
		return removeColumn(env, (ArrayExpression) arg1, arg2);
	}
}
