package calrira.pattern;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.RuleException;

/** An interface for objects that perform rule-based transformations on
    expressions.
*/
public interface RuleTransformer {
    /**
     * Rules are looked up and removed by name; the rule group holds the whole current set.
     */
    public RuleGroup findRule(String name);
    public void removeRule(String name);
    public RuleGroup getRuleSet();
    public void addRule(RewriteRule pt, Environment env) throws RuleException;
    public void setRuleSet(RuleGroup transMap);
    /**
     * The unreduced and derivativeFlag options are passed through unchanged to every transform
     * variant.
     */
    public Expression transform(Expression e, boolean unreduced,
				       boolean derivativeFlag,
				       Environment env)
		throws InvalidChildException, EvaluationException;
    public Expression transformByName(Expression e, String functionName,
		    boolean unreduced,
		    boolean derivativeFlag, Environment env)
		throws InvalidChildException, EvaluationException;
    public Expression transformByArguments(Expression e, IndexedExpressionList params,
		    boolean unreduced,
		    boolean derivativeFlag, Environment env)
		throws InvalidChildException, EvaluationException;

}
