package calrira.function;

import java.lang.reflect.Method;

import calrira.core.AbstractRationalException;
import calrira.expr.ArrayExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException2;
import calrira.expr.IndexExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.SymbolExpression;
import calrira.java.JavaTypes;
import calrira.pattern.Bindings;

/**
 * A superclass for FunctionDefinition objects that handles the function's
 * parameters, providing them as a single child expression. Subclasses
 * implement callFunction.
 */
public abstract class AbstractFunctionDefinition implements FunctionDefinition {

  /**
   * Rebuilt by buildArgumentList whenever parameters change, so the two stay in step.
   */
  private ArrayExpression argumentList = null; // getChild(0) returns this

  private TilingPrinterExpression[] parameters;

  /**
   * One shared instance fills every slot of a count-only definition; it must not be mutated.
   */
  private static final TilingPrinterExpression DEFAULT_PARAMETER =
      new TilingPrinterExpression();

  private boolean pure;

  private boolean hasArguments;

  private String returnType;

  public AbstractFunctionDefinition(int pmc, boolean p) {
    parameters = new TilingPrinterExpression[pmc];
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
    parameters = new TilingPrinterExpression[paramCount];
    pure = p;
    returnType = JavaTypes.typeName(m.getReturnType());
    hasArguments = false;

    for (int i = 0; i < paramCount; i++) {
      // Each Java parameter keeps only its type name, with no name and no default.
      parameters[i] = new TilingPrinterExpression(null, null, null, JavaTypes.typeName(pc[i]));
    }

    buildArgumentList();
  }

  /**
   * Builds a basic function definition (possibly for a method) from a set of
   * parameters.
   */
  public AbstractFunctionDefinition(IndexedExpressionList parmList, boolean pm) {
    int pmc = parmList.getChildCount();
    parameters = new TilingPrinterExpression[pmc];
    pure = pm;

    returnType = null;
    // Only this constructor can set hasArguments; the other two always leave it false.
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

        if (parm instanceof SymbolExpression) {
          parameters[i] = new TilingPrinterExpression(
                  ((SymbolExpression) parm).getName5());
        } else if (parm instanceof AssignmentExpression) {
          // An assignment parameter such as b=3 stores the name from child 0 and child 1 as its
          // default.
          parameters[i] =
              new TilingPrinterExpression(
                  ((SymbolExpression) parm.getChild(0)).getName5(), null,
                  parm.getChild(1));
        } else if (parm instanceof IndexExpression) {
          // Check for parameter type assertion
          IndexExpression ie = (IndexExpression) parm;
          name = ie.getName();
          // A typed parameter keeps its type list and, if present, its default from child 0.
          if (ie.hasDefaultValue()) {
            defaultValue = ie.getChild(0);
          } else {
            defaultValue = null;
          }

          parameters[i] = new TilingPrinterExpression(name,
              ie.getTypeName(), defaultValue); // List of types.
        }

        // Insert code above to handle different
        // kinds of parameters.

      }
    } catch (ExpressionException2 ise) {
      System.out.println("BasicFunctionDefinition: bad child");
    }

    buildArgumentList();
  }

  private void buildArgumentList() {
    argumentList = new ArrayExpression(parameters.length);
    for (int i = 0; i < parameters.length; i++) {
      argumentList.add(parameters[i]);
    }
  }

  @Override
  public int getParameterCount() {
    return parameters.length;
  }

  /**
   * Replaces the slot rather than changing it, because DEFAULT_PARAMETER may be shared by several
   * slots.
   */
  public void setParameterDefault(int index, Expression defaultValue) {
      TilingPrinterExpression p = parameters[index];
      parameters[index] = new TilingPrinterExpression(p.getName(), p.getTypes(), defaultValue);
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
    // The whole parameter list is exposed as one child, so index 0 is the only valid one.
    return 1;
  }

  @Override
  public Expression getChild(int index) throws ExpressionException2 {
    if (index == 0) {
      return argumentList;
    }
    throw new ExpressionException2(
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
      return callFunction(env, arguments);
    } catch (AbstractRationalException e) {
      // Rational arithmetic failures from callFunction surface to callers as division-by-zero
      // errors.
      throw new DivisionByZeroException(e.toString(), this);
    }
  }

  public abstract Expression callFunction(Environment env, Expression arguments)
      throws ExpressionException, AbstractRationalException;

  @Override
  public boolean isConstant() {
    // A definition is constant: evaluating it yields itself.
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
    return (this == o);
  }

  public static final String NAME = "Function";
  @Override
  public String getName6() {
    return NAME;
  }

}
