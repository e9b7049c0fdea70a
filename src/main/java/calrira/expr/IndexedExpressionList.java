package calrira.expr;

/**
 * An indexed list of expressions that can be hashed and enumerated.
 */
public interface IndexedExpressionList extends HashingExpression, Enumerable {
    public static final String ARRAY_TAG = "array";

    /** Sets element #index to an object. */
    public void setElement(int index, Expression e, Environment env) throws StacklessException;
}
