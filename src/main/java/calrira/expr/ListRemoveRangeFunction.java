package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 * This function removes the elements from start up to, but not including, end
 * and returns the number of elements removed.
 */
class ListRemoveRangeFunction extends AbstractTwoArgMethodFunction {
	private final ArrayExpression.ListFunctions owner;

	ListRemoveRangeFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws StacklessException, InvalidChildException, ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	protected Expression removeRange(final Environment env,
			final ArrayExpression expr, final Expression arg2,
			final Expression arg3) throws ExpressionException {
		int i1, i2;
		try {
			i1 = BuiltinFunctions.asInt(arg2);
			i2 = BuiltinFunctions.asInt(arg3);
		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"Arguments to remove[start, end] must be integers.  Values were ["
							+ env.format(arg2) + ", " + env.format(arg3) + "]",
					this);
		}

		final int children = expr.getChildCount();

		// Both bounds are clamped to the size before validation, so remove[2, 100] on 5 elements
		// removes indices 2 to 4 and returns 3.
		if (i1 > children) // Clamp to the end of the list.
			i1 = children;

		if (i2 > children)
			i2 = children;

		// A negative start, or a start beyond the clamped end, is rejected; start equal to end
		// removes nothing.
		if (i1 < 0 || i1 > i2)
			throw new ArgumentException("Arguments to array.remove[" + i1
					+ ", " + i2 + "] are invalid.", this);

		// Shift the remaining elements down; i2 - i1 elements are removed.

		int rptr = i2, wptr = i1;
		// Copies each element from i2 onward down to i1; e.g. size 6, range [1,3) moves indices 3
		// to 5 to 1 to 3.
		for (; rptr < children; rptr++) {
			expr.setElement(wptr, expr.getChild(rptr), env);
			wptr++;
		}

		// After the shift the tail duplicates are dropped; the new size is children minus the
		// count removed.
		expr.truncateChildren(children - (i2 - i1));

		return DimensionlessUnitValue.ofInt(i2 - i1);
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3) throws ExpressionException {
		return removeRange(env, (ArrayExpression) arg1, arg2, arg3);
	}
}
