package calrira.pattern;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionException3;

/** An interface for objects that perform rule-based transformations on
    expressions.
*/
public interface RuleTransformer {
    /**
     * Rule sets are looked up and selected by name; the rule group holds the whole current set.
     */
    public RuleGroup findRule(String name);
    public void setCurrentRuleSet(String name);
    public RuleGroup getRuleSet();
    public void add(RewriteRule pt, Environment env) throws ExpressionException3;
    public void addRule(RuleGroup transMap);
    /**
     * The unreduced and derivativeFlag options are passed through unchanged to every transform
     * variant.
     */
    public Expression transform(Expression e, boolean unreduced,
				       boolean derivativeFlag,
				       Environment env)
		throws InvalidChildException, ExpressionException;
    public Expression transformWithRuleset(Expression e, String functionName,
		    boolean unreduced,
		    boolean derivativeFlag, Environment env)
		throws InvalidChildException, ExpressionException;
    public Expression transformWithRulesets(Expression e, IndexedExpressionList params,
		    boolean unreduced,
		    boolean derivativeFlag, Environment env)
		throws InvalidChildException, ExpressionException;

}
