package calrira.pattern;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;

/**
 * A set of transformation rules to apply to expressions.
 */
public interface RuleGroup {
   /**
    * Returns the name of this set of rules.
    * 
    * @return the name of this set of rules.
    */
   public String getName();

   /**
    * Adds the given RewriteRule to this group.
    * 
    * @param rule the RewriteRule to add to this group
    */
   public void addRule(RewriteRule rule);

   /**
    * Applies this set of transformations to the given expression y.
    * 
    * @param y the expression to apply this set of transformation rules to.
    * @param state a place to store the state of pattern matches.
    * @param allowTrace if true, allows us to do tracing
    * @param markSimplifiedSteps if true and we are tracing, then marks up steps
    * in the tracing information
    * @param simplificationSteps appended to if we transform y, and
    * allowTrace is true.
    * @param env the current calrira environment
    * @return equivalent expression y which may have been transformed or not.
    */
   public Expression apply(Expression y, Bindings state, boolean allowTrace,
            boolean markSimplifiedSteps, ArrayExpression simplificationSteps, Environment env)
            throws InvalidChildException, ExpressionException;
}
