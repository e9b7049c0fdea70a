/*
 * Implements insert[pos, value] on an array and returns Void. A negative or non-integer position
 * is rejected with an ArgumentException before the array is touched.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class ListInsertFunction extends AbstractTwoArgMethodFunction {
	private final ArrayExpression.ListFunctions owner;

	ListInsertFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled)
			throws StacklessException, ArgumentException {
		super(isCompiled);
		this.owner = owner;
	}

	protected Expression insert(final Environment env,
			final ArrayExpression expr, final Expression arg2,
			final Expression arg3) throws ExpressionException {
		int i = 0;
		try {
			i = BuiltinFunctions.asInt(arg2);
		} catch (final ConformalityError cfe) {
			throw new ArgumentException(
					"First argument to insert[pos, value] must be an integer, value was "
							+ env.format(arg2), arg2);
		}

		if (i < 0)
			throw new ArgumentException(
					"BasicListExpression.insert passed negative index: " + i,
					expr);

		// Positions at or past the end go to setElement rather than insertElement. With 3
		// children, inserting at 1 shifts the old element 1 to index 2, while inserting at 3 or 7
		// calls setElement with that index.
		if (i >= expr.getChildCount()) {
			// At or past the end, set the element instead of inserting.
			expr.setElement(i, arg3, env);
		} else {
			expr.insertElement(i, arg3);
		}

		return VoidValue.VOID;
	}

	@Override
	protected Expression doMethod(Environment env, Expression arg1,
			Expression arg2, Expression arg3) throws ExpressionException {
		return insert(env, (ArrayExpression) arg1, arg2, arg3);
	}
}
