package calrira.pattern;

import calrira.expr.Expression;

/**
 * A transformation rule: expressions that match the pattern, and meet the
 * condition if there is one, are rewritten as the replacement.
 */
public interface RewriteRule extends Expression {
    /**
     * Pattern and replacement are never described as optional; only getCondition may return null.
     */
    public Expression getPattern();
    public Expression getReplacement();
    /** The condition, or null if the rule has none. */
    public Expression getCondition();
}
