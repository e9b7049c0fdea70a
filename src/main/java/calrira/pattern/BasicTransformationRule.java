/*
 * Holds one rewrite rule as a pattern, a replacement and an optional condition, and exposes them
 * as an expression node so rules can be formatted, walked through their children and compared like
 * other expressions. The children are the pattern at index 0, the replacement at 1 and, only when
 * set, the condition at 2. The rule is not meant to be evaluated: evaluate prints a warning and
 * returns the rule itself.
 */
package calrira.pattern;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.ExpressionNode;
import calrira.expr.InvalidChildException;
import calrira.format.FormatOptions;

public class BasicTransformationRule implements RewriteRule, ExpressionNode {

  private Expression pattern, replacement, condition = null;

  public BasicTransformationRule(Expression pattern, Expression replacement,
				 Expression condition) {
    this.pattern = pattern;
    this.replacement = replacement;
    this.condition = condition;
  }

    public String formatAt(Environment env, int terseness, FormatOptions options) {
	return env.format(pattern, terseness, options) + " <-> " +
				env.format(replacement, terseness, options);
    }

    public String formatDefault(Environment env) {
	return env.format(pattern) + " <-> " +
				env.format(replacement);
    }


    public int getChildCount() {
	return (condition != null) ? 3 : 2;
    }

    public Expression getChild(int i) throws InvalidChildException {
	if (i==0) return pattern;
	if (i==1) return replacement;
	// With no condition the child count is 2, so index 2 falls through to the exception just as
	// index 3 would.
	if (i==2 && condition != null) return condition;

	throw new InvalidChildException("BasicTransformationRule." +
		"getChild:  Invalid child " + i, this);
    }


    public boolean isConstant() {
	return false;
    }


  public Expression getPattern() {
    return pattern;
  }


  public Expression getReplacement() {
    return replacement;
  }


    public Expression evaluate(Environment env) throws ExpressionException {
	System.err.println("Unexpected evaluation of BasicTransformationRule");

	return this;
    }

    public boolean isEvaluable() {
	return false;
    }

    public Expression getCondition() {
	return condition;
    }

    public boolean isEquivalentTo(Expression expr, Bindings b, Environment env,
			      boolean strict) {
	// Equivalence checks only the pattern and then the replacement against the same bindings, so
	// two rules that differ only in their condition count as equivalent.
	if (this == expr) return true;

	if (expr instanceof BasicTransformationRule) {
	    if (pattern.isEquivalentTo(((BasicTransformationRule) expr).pattern,
					b, env, strict) &&
	      replacement.isEquivalentTo(((BasicTransformationRule) expr).
					   replacement, b, env, strict))
	      {
		  return true;
	      }
	}

	return false;
    }

    public String getTypeName() {
	return "TransformationRule";
    }

}
