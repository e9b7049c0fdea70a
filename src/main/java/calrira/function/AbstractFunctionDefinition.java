/*
 * Base class for function definitions that keeps the parameter descriptions in an array and
 * exposes them to the expression tree as a single child, an ArrayExpression holding one entry per
 * parameter. Parameters are filled in one of three ways: from a plain count (every slot gets the
 * shared default parameter), from a reflected Method (each slot records the canonical name of its
 * Java type), or from a parsed parameter list (symbols, assignments carrying defaults, and indexed
 * names carrying type constraints). Every constructor finishes with buildArgumentList, and
 * setParameterDefault calls it again, so the child expression always reflects the current
 * parameters. invoke hands the call to the subclass's callFunction.
 */
package calrira.function;

import java.lang.reflect.Method;

import calrira.core.AbstractRationalException;
import calrira.expr.ArrayExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.SymbolExpression;
import calrira.java.WrapperFactory;
import calrira.pattern.Bindings;

/**
 * A superclass for FunctionDefinition objects that handles the function's
 * parameters, providing them as a single child expression. Subclasses
 * implement callFunction.
 */
public abstract class AbstractFunctionDefinition implements FunctionDefinition {

  /**
   * Rebuilt whenever the parameters array is filled or changed; getChild(0) hands out this object.
   */
  private ArrayExpression argumentList = null; // getChild(0) returns this

  private FunctionParameter[] parameters;

  /**
   * The count constructor puts this one instance into every slot; setParameterDefault replaces a
   * slot with a new object rather than changing it, so the shared instance is never altered.
   */
  private static final FunctionParameter DEFAULT_PARAMETER =
      new FunctionParameter();

  private boolean pure;

  /**
   * True only when the parameter-list constructor received at least one entry; the other
   * constructors leave it false even when they have parameters.
   */
  private boolean hasArguments;

  /**
   * Stays null unless the definition was built from a Method.
   */
  private String returnType;

  public AbstractFunctionDefinition(int pmc, boolean p) {
    parameters = new FunctionParameter[pmc];
    pure = p;
    returnType = null;
    hasArguments = false;

    for (int i = 0; i < pmc; i++) {
      parameters[i] = DEFAULT_PARAMETER;
    }

    buildArgumentList();
  }

  /**
   * Builds a basic function definition (possibly for a method) from a
   * java.lang.Method object. This will create one parameter for each parameter
   * in the method.
   *
   */
  public AbstractFunctionDefinition(Method m, boolean p) {
    Class[] pc = m.getParameterTypes();
    int paramCount = pc.length;
    parameters = new FunctionParameter[paramCount];
    pure = p;
    // Type names come from WrapperFactory.canonicalName, for both the return type and each
    // parameter type.
    returnType = WrapperFactory.canonicalName(m.getReturnType());
    hasArguments = false;

    for (int i = 0; i < paramCount; i++) {
      parameters[i] = new FunctionParameter(null, null, null, WrapperFactory.canonicalName(pc[i]));
    }

    buildArgumentList();
  }

  /**
   * Builds a basic function definition (possibly for a method) from a set of
   * parameters.
   */
  public AbstractFunctionDefinition(IndexedExpressionList parmList, boolean pm) {
    int pmc = parmList.getChildCount();
    parameters = new FunctionParameter[pmc];
    pure = pm;

    returnType = null;
    if (pmc > 0) {
      hasArguments = true;
    } else {
      hasArguments = false;
    }

    try {
      for (int i = 0; i < pmc; i++) {
        Expression parm = parmList.getChild(i);
        String name = null;
        Expression defaultValue = null;

        // Three kinds of entry are recognized; an entry of any other kind leaves its slot null,
        // and that null is still added to the argument list.
        if (parm instanceof SymbolExpression) {
          parameters[i] = new FunctionParameter(
                  ((SymbolExpression) parm).getName());
        } else if (parm instanceof AssignmentExpression) {
          // For an entry such as b=3, child 0 supplies the name b and child 1 the default
          // expression 3.
          parameters[i] =
              new FunctionParameter(
                  ((SymbolExpression) parm.getChild(0)).getName(), null,
                  parm.getChild(1));
        } else if (parm instanceof IndexExpression) {
          // Check for parameter type assertion
          IndexExpression ie = (IndexExpression) parm;
          name = ie.getVariableName();
          // Only an index expression carrying the initializer flag has a default, taken from its
          // child 0; otherwise the parameter has constraints but no default.
          if (ie.hasInitializerFlag()) {
            defaultValue = ie.getChild(0);
          } else {
            defaultValue = null;
          }

          parameters[i] = new FunctionParameter(name,
              ie.getConstraints(), defaultValue); // List of types.
        }

        // Insert code above to handle different
        // kinds of parameters.

      }
    } catch (InvalidChildException ise) {
      // A failing getChild ends the loop early; slots from that index onward stay null, and
      // construction carries on to build the argument list.
      System.out.println("BasicFunctionDefinition: bad child");
    }

    buildArgumentList();
  }

  private void buildArgumentList() {
    argumentList = new ArrayExpression(parameters.length);
    for (int i = 0; i < parameters.length; i++) {
      argumentList.addChild(parameters[i]);
    }
  }

  @Override
  public int getParameterCount() {
    return parameters.length;
  }

  /**
   * The index must lie within 0 to getParameterCount()-1. The name and types are kept and only the
   * default changes, then the argument list is rebuilt so child 0 shows the new default.
   */
  public void setParameterDefault(int index, Expression defaultValue) {
      FunctionParameter p = parameters[index];
      parameters[index] = new FunctionParameter(p.getName(), p.getTypes(), defaultValue);
      buildArgumentList();
  }

  @Override
  public FunctionArgument getParameter(int i) {
    return parameters[i];
  }

  @Override
  public String getReturnType() {
    return returnType;
  }

  @Override
  public int getChildCount() {
    return 1;
  }

  @Override
  public Expression getChild(int index) throws InvalidChildException {
    if (index == 0) {
      return argumentList;
    }
    throw new InvalidChildException(
            "AbstractFunctionDefinition:  Requested child "
            + index + " of the function.", this);
  }

  @Override
  public Expression evaluate(Environment env) throws ExpressionException {
    return this;
  }

  @Override
  public Expression invoke(Environment env, Expression arguments)
          throws ExpressionException {
    try {
      // An AbstractRationalException raised by the subclass is rethrown as a
      // DivisionByZeroException carrying its text, so callers only see ExpressionException.
      return callFunction(env, arguments);
    } catch (AbstractRationalException e) {
      throw new DivisionByZeroException(e.toString(), this);
    }
  }

  public abstract Expression callFunction(Environment env, Expression arguments)
      throws ExpressionException, AbstractRationalException;

  @Override
  public boolean isConstant() {
    return true;
  }

  @Override
  public boolean getPure() {
    return pure;
  }

  @Override
  public boolean getHasArguments() {
    return hasArguments;
  }

  @Override
  public boolean isCallable() {
    return true;
  }

  @Override
  public boolean isEquivalentTo(Expression o, Bindings bindings, Environment env, boolean approximate) {
    // Only the identical object counts as equivalent; two definitions with the same parameters do
    // not match.
    return (this == o);
  }

  public static final String NAME = "Function";
  @Override
  public String getTypeName() {
    return NAME;
  }

}
