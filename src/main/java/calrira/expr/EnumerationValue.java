/*
 * Adapts a java.util.Enumeration into an iterable expression, converting each raw element through
 * an ExpressionFactory as it is fetched. The object holds a single cursor made in the constructor,
 * and getEnumeration hands out that same cursor on every call, so all callers share one pass over
 * the elements. It is not constant and matches only itself.
 */
package calrira.expr;

import calrira.pattern.Bindings;
import java.util.Enumeration;

/**
 * Wraps an Enumeration object.
 */
public class EnumerationValue extends TerminalExpression implements Enumerable {
    private EnumerationCursor cursor;

    public EnumerationValue(Enumeration e, ExpressionFactory fact) {
        cursor = new EnumerationCursor(e, fact);
    }

    /**
     * Returns the shared cursor rather than a fresh one, so once it is exhausted or disposed,
     * later enumerations yield nothing.
     */
    public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
        return cursor;
    }

    public Expression evaluate(final Environment env) throws ExpressionException {
        return this;
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isEquivalentTo(final Expression expr, final Bindings bindings, final Environment env, final boolean matchUnitNames) {
        return (this == expr);
    }

    public String getTypeName() {
        return "Enumeration";
    }

    private class EnumerationCursor implements ExpressionIterator {
        private Enumeration enumeration;
        private ExpressionFactory factory;

        private EnumerationCursor(Enumeration enumeration, ExpressionFactory factory) {
            this.enumeration = enumeration;
            this.factory = factory;
        }

        public Expression getNext(Environment env) throws ExpressionException {
            if (enumeration == null) {
                return null;
            }
            if (enumeration.hasMoreElements())
                return factory.makeExpression(enumeration.nextElement(), env);
            else {
                // Dropping the enumeration on exhaustion makes every later getNext return null at
                // once, without touching the underlying Enumeration again.
                enumeration = null;
                return null;
            }
        }

        public void dispose() { // This cursor can't be used anymore
            enumeration = null;
        }
    }
}
