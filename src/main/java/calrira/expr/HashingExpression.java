package calrira.expr;

/**
 * This interface represents an expression that can hash its value.  It is
 * used in computations where the expression must be stored in a table for
 * rapid retrieval (such as in a SetValue or dictionary).
 */
public interface HashingExpression extends Expression {
    /**
     * Equal expressions must return equal hash codes, since sets rely on both methods.
     */
    int hashCode();
    boolean equals(Object o);

    /**
     * Do any additional optimizations for fast hashing and equality testing in
     * SetValue objects.  Any subexpressions that are HashableExpressions
     * should also be prepared.  This is mostly used for subclasses of
     * CompositeExpressions.
     */
    public void prepareForHashing();
}
