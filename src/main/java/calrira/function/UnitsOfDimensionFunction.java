package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EnumerationValue;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.SymbolMaker;
import calrira.expr.UnitExpression;
import calrira.expr.UnitValue;
import calrira.expr.BasicUnitExpression;
import calrira.core.ConstantReal;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitEnumerations;

/**
 * Method that extracts a list of all defined units that are the same
 * dimension as the argument
 */
class UnitsOfDimensionFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  UnitsOfDimensionFunction(BuiltinFunctions indexes, boolean flag) throws ExpressionException {
    super(flag);
    this.this$0 = indexes;
  }

  public boolean isCallable() {
    return false;
  }

  /**
   * A symbol that names a dimension wins before any evaluation takes place. A string value is
   * tried as a dimension name first, then as a unit name. A dimension becomes one unit of that
   * dimension.
   */
  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    String string = null;
    DimensionList dimensionList = null;
    // If we passed a symbol here, see if we can find a dimension of that
    // name
    if (expression instanceof SymbolExpression) {
      string = ((SymbolExpression)expression).getName();
      // Lookup order example: a symbol naming a dimension is used without evaluation. A symbol
      // bound to a string is evaluated, and its text is tried as a dimension, then as a unit.
      dimensionList = environment.getDimensionListManager().getDimension(string);
      // The symbol's name is kept, so if its value is not a string, the name can still be looked
      // up as a unit.
      if (dimensionList == null) {
        // If not, evaluate the symbol
        expression = expression.evaluate(environment);
      }
    } else {
      // Otherwise, try to evaluate and see what happens.
      expression = expression.evaluate(environment);
    }
    // A string literal argument also ends up here after evaluation, so its text gets the same
    // dimension-then-unit lookup as a symbol's value.
    if (expression instanceof StringExpression) {
      string = ((StringExpression)expression).getText();
      dimensionList = environment.getDimensionListManager().getDimension(string);
    }
    if (dimensionList != null) {
      // Turning the dimension into a single unit lets the one conformingUnits call below serve
      // both dimension and unit arguments.
      expression = new UnitValue(ConstantReal.ONE, dimensionList);
    } else if (string != null) {
      // First, attempt to convert this to a unit value
      Unit unit = environment.getUnitManager().getUnit(string);
      if (unit != null) {
        expression = BasicUnitExpression.of(unit);
      } else {
        // A name that is neither a dimension nor a unit is evaluated again. Only a unit value is
        // accepted at the end, and conforming units come back as symbols.
        expression = expression.evaluate(environment);
      }
    }
    // This is reached with a built unit, with a value the argument evaluated to, or with anything
    // else. Anything that is not a UnitExpression is rejected below.
    if (expression instanceof UnitExpression) {
      Unit unit = ((UnitExpression)expression).getUnit();
      return new EnumerationValue(UnitEnumerations.conformingUnits(unit, environment.getUnitManager()),
          SymbolMaker.INSTANCE);
    } else {
      // The evaluated form is formatted into the message, so the text shows the value reached, not
      // the symbol as written.
      throw new ArgumentException("Argument to units[x] must be a unit, a symbol or a string.  Actual argument was " + environment.format(expression), expression);
    }
  }
}
