package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;
import calrira.expr.SymbolExpression;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;

/**
 * Method to return a unit accessed in a "universal" manner from a string.
 * Returns UnitValue but returns undefined if the unit is not defined.
 */
class UnitFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  UnitFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * Unit values pass straight through. Symbols are looked up by name without being evaluated, and
   * strings by their text. An unknown name gives undefined rather than an error. Any other
   * argument, numbers included, raises an ArgumentException.
   */
  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    // A unit is returned as the same instance, not a copy.
    if (expression instanceof UnitExpression) {
      return expression;
    }
    String string = null;
    if (expression instanceof SymbolExpression) {
      string = ((SymbolExpression)expression).getName();
    } else if (expression instanceof StringExpression) {
      string = ((StringExpression)expression).getText();
    }
    // A symbol and a string with the same text look up the same unit. The symbol is never
    // evaluated on this path.
    if (string != null) {
      // First, attempt to convert this to a unit value
      Unit unit = environment.getUnitManager().getUnit(string);
      // A missing unit gives undefined, so callers can test the result instead of catching an
      // exception.
      if (unit == null) {
        return UndefinedValue.INSTANCE;
      } else {
        return BasicUnitExpression.of(unit);
      }
    } else {
      throw new ArgumentException("Argument to unit[x] must be a string.", expression);
    }
  }
}
