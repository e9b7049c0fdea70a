package calrira.pattern;

import calrira.expr.Expression;

/**
 * A pattern node of a transformation rule: it matches other expressions and
 * binds its name to what it matched.
 */
public interface Pattern extends Expression {
    /** The name the pattern binds, or null if it binds none. */
    public String getSymbol();
}
