package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;

/**
 * A function defined by the user: a parameter list and a body.  The
 * function manager binds the parameters before callFunction is called, so
 * calling it just evaluates the body.
 */
public class SpecifiedFunction extends AbstractFunctionDefinition {
  private final String name;

  private final Expression body;

  public SpecifiedFunction(FunctionSpec spec, Expression body) {
    // Both constructors pass false as the second argument to the superclass.
    super(spec.getArguments(), false);
    this.name = spec.getName();
    this.body = body;
  }

  /**
   * An anonymous function, with no name.
   */
  public SpecifiedFunction(IndexedExpressionList parameters, Expression body) {
    super(parameters, false);
    // A null name marks the function as anonymous, and getName returns that null.
    this.name = null;
    this.body = body;
  }

  /** Returns the function's name, or null if it is anonymous. */
  public String getName() {
    return name;
  }

  /** Child 0 is the parameter list and child 1 the body, as the formatters read them. */
  @Override
  public int getChildCount() {
    return 2;
  }

  @Override
  public Expression getChild(int index) throws InvalidChildException {
    // Any index other than 1 goes to the superclass, which was given the parameter list.
    return (index == 1) ? body : super.getChild(index);
  }

  @Override
  public Expression callFunction(Environment env, Expression arguments)
      throws ExpressionException {
    // The arguments value is not read; the body sees its parameters only through env.
    return body.evaluate(env);
  }
}
