/*
 * Implements removal of every array element equal to a value, testing each with
 * ComparisonExpression.compareValues under EQUAL, and returns the modified array.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class ListRemoveAllValuesFunction extends SymbolFunctionAdapter {
    private final ArrayExpression.ListFunctions owner;

    ListRemoveAllValuesFunction(final ArrayExpression.ListFunctions owner, final boolean isCompiled) throws ExpressionException {
        super(isCompiled);
        this.owner = owner;
    }

    // Removes every element equal to the given value.
    protected Expression removeAllValues(final Environment env, final ArrayExpression expr, final Expression arg2) throws ExpressionException {
        int size = expr.getChildCount();
        // After each removal, both the index and the size step back so the element that slid into
        // position i is tested next. For example, removing x from [a, x, x, b] tests index 1 twice
        // and leaves [a, b].
        for (int i = 0; i < size; ++i) {
            if (ComparisonExpression.compareValues(expr.getChild(i), arg2, ComparisonType.EQUAL, env)) {
                expr.removeElement(i);
                --i;
                --size;
            }
        }
        return expr;
    }

    @Override
    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        return removeAllValues(env, (ArrayExpression) arg1, arg2);
    }
}
