package calrira.expr;

import calrira.pattern.Bindings;

/**
 * This is a conditional expression.  It has a "conditional" expression
 * for its first term and one or two subexpressions for the second and
 * third terms.
 *
 * If the condition is true then the subexpression in the second term
 * is evaluated; otherwise the subexpression in the third term, if any,
 * is evaluated.
 */
public class ConditionalExpression extends CachingExpression {
  private boolean shortCircuit;

  /**
   * Child 0 is the condition, child 1 the branch taken when it is true, and child 2 the optional
   * other branch.
   */
  public ConditionalExpression(Expression condition, Expression invocant, Expression target, boolean shortCircuit) {
    super(3);
    addChild(condition);
    addChild(invocant);
    addChild(target);
    this.shortCircuit = shortCircuit;
  }

  public ConditionalExpression(Expression condition, Expression invocant, boolean shortCircuit) {
    super(2);
    addChild(condition);
    addChild(invocant);
    this.shortCircuit = shortCircuit;
  }

   @Override
  protected Expression computeValue(Environment environment) throws ExpressionException {
    // Only the condition and the chosen branch are evaluated; the other branch is never run.
    Expression exprValue = getChild(0).evaluate(environment);

    if (ConditionEvaluator.isTrue(environment, exprValue)) {
      return getChild(1).evaluate(environment);
    } else if (getChildCount() == 3) {
      return getChild(2).evaluate(environment);
    } else {
      // With no third child and a false condition, the result is VOID.
      return VoidValue.VOID;
    }
  }

  public boolean isEquivalentTo(Expression other,
          Bindings env,
          Environment globalEnv,
          boolean equalExpressions) {
    if (this == other)
      return true;

    if (other instanceof ConditionalExpression) {
      return childrenEqual(other, env, globalEnv, equalExpressions);
    } else {
      return false;
    }
  }

  public String getTypeName() { return NAME; }

  public static final String NAME = "Conditional";

  /**
   * The flag is stored for callers; computeValue does not read it.
   */
  public boolean getShortCircuit() {
    return shortCircuit;
  }

}
