/*
 * Implements the list method get[index, default]. A non-negative index inside the list returns
 * that element, while an index at or past the end returns the default.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class ListGetDefaultFunction extends AbstractTwoArgMethodFunction {
	private final ArrayExpression.ListFunctions owner;

	ListGetDefaultFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	/**
	 * Negative indices are an error rather than a default: with three children, index 5 gives arg3
	 * but index -1 throws. A non-integer index turns the ConformalityError into an
	 * ArgumentException. An InvalidChildException from getChild also yields the default.
	 */
	protected Expression getOrDefault(final Environment env,
			final ArrayExpression expr, final Expression arg2,
			final Expression arg3) throws ArgumentException {
		try {
			final int i = BuiltinFunctions.asInt(arg2);
			final int children = expr.getChildCount();

			if (i < 0) {
				throw new ArgumentException("array.get passed invalid index "
						+ i, arg2);
			}

			if (i >= children)
				return arg3;

			return expr.getChild(i);

		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"First argument to get[index, defaultValue] must be an integer, value was "
							+ env.format(arg2), arg2);
		} catch (final InvalidChildException ee) {
			return arg3;
		}
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3) throws ExpressionException {
		return getOrDefault(env, (ArrayExpression) arg1, arg2, arg3);
	}
}
