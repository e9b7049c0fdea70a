/*
 * Evaluation passes straight through to the single wrapped expression, which is also exposed as
 * child 0. Equivalence holds only for the very same object, so two blocks with identical contents
 * never match each other.
 */
package calrira.expr;

import calrira.pattern.Bindings;

/**
 * Wraps a single expression and evaluates it.
 */

public class BlockExpression implements Expression {
  public static final String BLOCK_NAME = "Block";

  private Expression inner;

  public BlockExpression(Expression inner) {
    this.inner = inner;
  }

  public int getChildCount() {
    return 1;
  }

  /**
   * Any index other than 0, negative ones included, throws.
   */
  public Expression getChild(int index) throws InvalidChildException {
    if (index==0)
      return inner;

    throw new InvalidChildException("Block: requested invalid child " + index, this);
  }

  public Expression evaluate(Environment env) throws ExpressionException {
    return inner.evaluate(env);
  }

  public boolean isConstant() {
    return false;
  }

  public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
    return this==e;
  }

  public String getTypeName() {
    return BLOCK_NAME;
  }
}
