/*
 * Implements removal of the first array element equal to a value, comparing with compareValues
 * under EQUAL. It returns TRUE when an element was removed and FALSE otherwise.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class ListRemoveValueFunction extends SymbolFunctionAdapter {
    private final ArrayExpression.ListFunctions owner;

    ListRemoveValueFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled) throws ExpressionException {
        super(isCompiled);
        this.owner = owner;
    }

    // Removes the first element equal to the given value.
    protected Expression removeValue(final Environment env, final ArrayExpression expr, final Expression arg2) throws ExpressionException {
        final int size = expr.getChildCount();
        // Returning right after the first removal means the size captured before the loop is never
        // used on a shortened list. For example, removing x from [x, a, x] leaves [a, x].
        for (int i = 0; i < size; ++i) {
            if (ComparisonExpression.compareValues(expr.getChild(i), arg2, ComparisonType.EQUAL, env)) {
                expr.removeElement(i);
                return BooleanValues.TRUE;
            }
        }
        return BooleanValues.FALSE;
    }

    @Override
    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        return removeValue(env, (ArrayExpression) arg1, arg2);
    }
}
