package calrira.expr;

import calrira.pattern.Bindings;

/**
 * This represents a mapping operation on the elements in the sequence.
 * Note that the mapping is applied lazily as the enumeration is iterated
 * over.
 */
public class MappingExpression extends TerminalExpression implements Enumerable {


    // The lazy evaluation enumeration
    private MappingEnumeration mappedEnumeration;

    /**
     * Constructs a mapping expression.  sourceEnum represents a sequence of
     * values, and mapper provides a way to convert these elements into others
     * for construction of the new enumeration.  The mapper is applied to each
     * element only when it is requested from the enumeration.
     * @param sourceEnum The source enumeration.
     * @param mapper The ExpressionFactory that we'll use to map each
     *               element.
     */
    public MappingExpression(ExpressionIterator sourceEnum,
                             ExpressionFactory mapper) {
        // Create a lazily evaluated enumeration that will iterate over the
        // instances in the sequence.
        mappedEnumeration = new MappingEnumeration(sourceEnum, mapper);

    }


    /**
     * Returns the enumeration that applies the mapping to each element in
     * the sequence.  The same enumeration is returned on every call.
     */
    public ExpressionIterator getEnumeration(Environment env)
        throws ExpressionException {

        // Always the same single-pass enumeration: once exhausted or disposed, later callers get
        // nothing, so the expression can be iterated only once.
        return mappedEnumeration;
    }



    /**
     *  A mapping expression evaluates to itself.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        return this;
    }



    public boolean isConstant() {
        return false;
    }


    public boolean isEquivalentTo(Expression other, Bindings bindings, Environment env, boolean fullSimplification) {
        // Only identity counts as equivalent, since two mappings cannot be compared without
        // consuming them.
        if (this == other)
            return true;
        else
            return false;
    }


    public String getTypeName() {
        return "Enumeration";
    }


    // The class that does the lazy mapping evaluation
    private class MappingEnumeration implements ExpressionIterator {

        private ExpressionIterator source;
        private ExpressionFactory mapper;

        /**
         * Constructor given a source sequence and transformation.
         */
        private MappingEnumeration(ExpressionIterator source,
                                   ExpressionFactory mapper) {
            this.source = source;
            this.mapper = mapper;
        }

        /**
         * Returns the next expression in the sequence, or null if the
         * sequence has been exhausted.
         * @param env
         * @return The next expression of the sequence, or null if the sequence
         *         is exhausted.
         * @throws ExpressionException
         */
        public Expression getNext(Environment env) throws ExpressionException {
            // A null source marks the enumeration as finished, after exhaustion or dispose.
            if (source != null) {
                Expression element = source.getNext(env);
                if (element != null) {
                    // Map the element.
                    return mapper.makeExpression(element, env);
                }
                else {
                    // Dropping the source ensures later calls return null without touching it
                    // again.
                    source = null;
                    return null;
                }
            }
            return null;
        }

        public void dispose() {
            // The source itself is not disposed, only released.
            source = null;
        }
    }
}
