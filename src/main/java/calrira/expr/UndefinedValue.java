/*
 * Singleton "undef" value that evaluates to itself; equality is by identity, and the fixed hash
 * code stays consistent with that.
 */
package calrira.expr;

import calrira.pattern.Bindings;

public class UndefinedValue extends TerminalExpression implements HashingExpression {
  public static final String NAME = "undef";

  public static final UndefinedValue INSTANCE = new UndefinedValue();

  /**
   * The private constructor leaves INSTANCE as the only instance, which is what makes identity
   * comparison correct.
   */
  private UndefinedValue() {}

  public boolean isConstant() { return true; }

  public Expression evaluate(Environment environment) throws ExpressionException {
    return this;
  }

  public boolean isEquivalentTo(Expression other,
          Bindings env,
          Environment globalEnv,
          boolean equalExpressions) {
    if (this == other)
      return true;
    else
      return false;
  }

  public String getTypeName() { return NAME; }

  public int hashCode() { return 51478935; }

  public boolean equals(Object x) {
    return (this == x);
  }
  
  /**
   * No cached state exists, so there is nothing to prepare before hashing.
   */
  public void prepareForHashing() {
  }
}
