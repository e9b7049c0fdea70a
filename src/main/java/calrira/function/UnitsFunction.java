/*
 * Lists the unit names returned by the environment's unit manager as an enumeration whose items
 * are made by SymbolMaker.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.EnumerationValue;
import calrira.expr.SymbolMaker;

/**
 * Method that returns a list of all defined units in Calrira.
 */
class UnitsFunction extends NoArgFunction {
  private final BuiltinFunctions this$0;

  UnitsFunction(BuiltinFunctions indexes, boolean flag) {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * The function takes no arguments, and each call asks the unit manager for its names again and
   * builds a new enumeration.
   */
  protected Expression computeValue(Environment environment) throws ExpressionException {
    return new EnumerationValue(environment.getUnitManager().getUnitNames(),
        SymbolMaker.INSTANCE);
  }
}
