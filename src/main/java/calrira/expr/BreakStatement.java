package calrira.expr;

import calrira.pattern.Bindings;

/**
 * Represents a break statement
 */
public class BreakStatement extends CompositeExpression {
  /**
   * Built once per statement so that each execution throws the same object instead of allocating a
   * new exception.
   */
  private BreakException breakException;

  public BreakStatement() {
    super(0);
    breakException = new BreakException(this);
  }

  /**
   * The name is kept as a child constant so the break target is part of the expression tree.
   */
  public BreakStatement(String breakName) {
    super(1);
    addChild(new StringConstant(breakName));
    breakException = new BreakException(breakName, this);
  }

  // Executing a break statement throws the pre-allocated exception that will
  // be caught by the control structure that is ending.
  public Expression evaluate(Environment environment) throws BreakException {
    throw breakException;
  }

  public boolean isConstant() { return false; }

  public boolean isEquivalentTo(Expression other,
          Bindings env,
          Environment globalEnv,
          boolean equalExpressions) {
    // Break statements match only themselves, never another break with the same label.
    return (this == other);
  }

  public String getTypeName() { return NAME; }

  public static final String NAME = "break";
}
