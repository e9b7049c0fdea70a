package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 * This function removes up to the given number of elements starting at the
 * given index and returns the number of elements removed.
 */
class ListRemoveLengthFunction extends AbstractTwoArgMethodFunction {
	private final ArrayExpression.ListFunctions owner;

	ListRemoveLengthFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws StacklessException, InvalidChildException, ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	protected Expression removeLength(final Environment env,
			final ArrayExpression expr, final Expression arg2,
			final Expression arg3) throws ExpressionException {
		int i1, len;
		try {
			i1 = BuiltinFunctions.asInt(arg2);
			len = BuiltinFunctions.asInt(arg3);
		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"Arguments to removeLen[start, end] must be integers.  Values were ["
							+ env.format(arg2) + ", " + env.format(arg3) + "]",
					this);
		}

		final int children = expr.getChildCount();

		if (i1 > children) // Clamp to the end of the list.
			i1 = children;

		// The end is start plus length, clamped to the size; e.g. start 4, length 10 on 6 elements
		// removes 2.
		int i2 = i1 + len;
		if (i2 > children)
			i2 = children;

		// A negative length makes i2 less than i1 and is rejected, as is a negative start.
		if (i1 < 0 || i2 < i1)
			throw new ArgumentException("Argument to array.removeLen[" + i1
					+ ", " + len + "] was out of range. Highest allowed index is "
					+ children, this);

		// Shift the remaining elements down; i2 - i1 elements are removed.

		int rptr = i2, wptr = i1;
		// Same shift-down as removeRange: elements from i2 onward move to i1 onward.
		for (; rptr < children; rptr++) {
			expr.setElement(wptr, expr.getChild(rptr), env);
			wptr++;
		}

		// Truncates the duplicated tail left by the shift.
		expr.truncateChildren(children - (i2 - i1));

		return DimensionlessUnitValue.ofInt(i2 - i1);
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3) throws ExpressionException {
		return removeLength(env, (ArrayExpression) arg1, arg2, arg3);
	}
}
