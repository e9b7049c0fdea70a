package calrira.function;

import java.util.Vector;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * One formal parameter of a function definition: its name (or null), the
 * types it is constrained to (or null), its default value (or null) and a
 * simple type name (or null).
 */
public class FunctionParameter extends TerminalExpression implements FunctionArgument {
  private final String name;

  private final Vector types;

  private final Expression defaultValue;

  private final String typeName;

  public FunctionParameter() {
    this(null);
  }

  public FunctionParameter(String name) {
    this(name, null, null);
  }

  public FunctionParameter(String name, Vector types, Expression defaultValue) {
    this(name, types, defaultValue, null);
  }

  public FunctionParameter(String name, Vector types, Expression defaultValue, String typeName) {
    this.name = name;
    // The vector is stored by reference, so later changes by the caller show through getTypes.
    this.types = types;
    this.defaultValue = defaultValue;
    this.typeName = typeName;
  }

  public String getName() {
    return name;
  }

  /**
   * The simple type name of the parameter, or null if it has none.
   */
  public String getTypeName() {
    return typeName;
  }

  public Vector getTypes() {
    return types;
  }

  public Expression getDefaultValue() {
    return defaultValue;
  }

  /**
   * A parameter evaluates to itself, so evaluating a formal parameter list leaves it intact.
   */
  public Expression evaluate(Environment env) {
    return this;
  }

  /**
   * Always constant, in line with evaluate returning this.
   */
  public boolean isConstant() {
    return true;
  }

  /**
   * Equivalence is identity: two parameters with equal name, types and default are still not
   * equivalent. Bindings are never consulted.
   */
  public boolean isEquivalentTo(Expression other, Bindings bindings, Environment env, boolean fullSimplification) {
    return this == other;
  }
}
