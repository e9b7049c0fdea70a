package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.function.FactorialCache;
import calrira.pattern.Bindings;

/**
 * This class represents a factorial expression, which is a unary
 * operator that takes a non-negative integer operand.
 */
public class FactorialExpression extends CachingExpression implements Operator {
  public static final String NAME = "Factorial";

  
  /**
   * Private so that callers go through tryCreate, which folds integer arguments immediately.
   */
  private FactorialExpression(Expression arg) {
    super(1);
    addChild(arg);
  }

   
  /** Return the result if the argument is a dimensionless integer, otherwise
      create a new factorial expression. */
  public static Expression tryCreate(Expression arg) {
      // A dimensionless non-negative integer argument is computed at once; anything else is kept
      // as an expression to evaluate later.
      try {
          int n = BuiltinFunctions.asInt(arg);
          if (n < 0)
              throw ConformalityError.OUT_OF_RANGE;
          return DimensionlessUnitValue.valueOf(FactorialCache.get(n));
      } catch (ConformalityError ce) {
          return new FactorialExpression(arg);
      }
  }
  

  protected Expression computeValue(Environment environment) throws ExpressionException {
    Expression result;

    // Get result from child
    try {
      result = getChild(0).evaluate(environment);
    } catch (InvalidChildException e) {
      throw new ArgumentException("FactorialExpression: trouble getting child", this);
    }

    // An undefined symbol only triggers a warning outside symbolic mode, and the expression is
    // then left unevaluated.
    if (result instanceof SymbolExpression && !environment.getSymbolicMode()) {
          environment.outputln("Warning: undefined symbol \"" +
            ((SymbolExpression) result).getName() + "\".");
    }

    // A non-unit result leaves the factorial symbolic rather than raising an error.
    if (!(result instanceof UnitExpression))
        return this;

    // Try to get the value as an int
    try {        
      int n = BuiltinFunctions.asInt(result);
      // Negative integers are rejected. For example, 5 gives 120 and 0 gives 1 through the cache.
      if (n < 0)
        throw new ArgumentException("Argument to factorial must be a dimensionless, non-negative " +
                                    "integer.  Argument was " + n, result);

      return DimensionlessUnitValue.valueOf(FactorialCache.get(n));
    }
    catch (ConformalityError ce) {
      // Not an int
      throw new ArgumentException("Argument to factorial must be a dimensionless, non-negative integer",
                                  result);
    }

  }

  public String getSymbol() { return "!"; }

  /**
   * A high precedence makes the factorial bind tighter than ordinary arithmetic operators.
   */
  public int getPrecedence() {
    return 2000;
  }

  public int getArity() {
    return -1;
  }

  public boolean isEquivalentTo(Expression other,
          Bindings env,
          Environment globalEnv,
          boolean equalExpressions) {
    if (this == other) return true;

    if (other instanceof FactorialExpression)
      return childrenEqual(other, env, globalEnv, equalExpressions);
    else return false;
  }

  public String getTypeName() { return NAME; }
}
