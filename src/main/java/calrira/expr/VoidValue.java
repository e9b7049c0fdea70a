package calrira.expr;

import calrira.pattern.Bindings;

/**
 * Represents a special value with no value, that is VOID. This is a
 * singleton -- there is only one instance of this class, named VOID.
 */
public final class VoidValue extends TerminalExpression {
  public static final String VOID_NAME = "Void";

  /**
   * Being a singleton, VOID is compared by identity, as isEquivalentTo and the condition checks
   * do.
   */
  public static final VoidValue VOID = new VoidValue();

  private VoidValue() {
  }

  @Override
  public final boolean isConstant() {
    return true;
  }

  @Override
  public Expression evaluate(final Environment env) throws ExpressionException {
    return this;
  }

  public boolean isEquivalentTo(final Expression expr, final Bindings bindings, final Environment env, final boolean matchUnitNames) {
    return (this == expr);
  }

  public String getTypeName() {
    return VOID_NAME;
  }
}
