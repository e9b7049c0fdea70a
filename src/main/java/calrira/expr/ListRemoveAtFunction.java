/*
 * Implements remove[pos] on an array. It converts and range-checks the position, removes that
 * element and returns the removed element.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

class ListRemoveAtFunction extends SymbolFunctionAdapter {
	private final ArrayExpression.ListFunctions owner;

	ListRemoveAtFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws InvalidChildException, ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	protected Expression removeAt(final Environment env,
			final ArrayExpression expr, final Expression arg2)
			throws ExpressionException {
		int i;
		try {
			i = BuiltinFunctions.asInt(arg2);
		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"Argument to remove[pos] must be an integer, value was "
							+ env.format(arg2), arg2);
		}

		// Only positions 0 through size minus one are accepted, and the error message reports both
		// the value and the current size. A non-integer position has already become an
		// ArgumentException above.
		if (i < 0 || i >= expr.getChildCount())
			throw new ArgumentException(
					"Argument to array.remove[pos] was out of range. Value was "
							+ env.format(arg2) + ", size is "
							+ expr.getChildCount() + ".", arg2);

		// The element is read before removeElement so it can still be returned after it leaves the
		// array.
		final Expression e = expr.getChild(i);
		expr.removeElement(i);
		return e;
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2) throws ExpressionException {
		return removeAt(env, (ArrayExpression) arg1, arg2);
	}
}
