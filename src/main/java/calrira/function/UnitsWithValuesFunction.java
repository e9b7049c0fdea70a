/*
 * Lists the unit manager's unit names as an enumeration whose items are made by UnitLiteralParser,
 * where the units function uses SymbolMaker.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.EnumerationValue;
import calrira.expr.UnitLiteralParser;

/**
 * Method that returns a list of all defined units in Calrira.
 */
class UnitsWithValuesFunction extends NoArgFunction {
  private final BuiltinFunctions this$0;

  UnitsWithValuesFunction(BuiltinFunctions indexes, boolean flag) {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * This reports false, unlike UnitsFunction, which keeps the inherited answer.
   */
  public boolean isCallable() {
    return false;
  }

  protected Expression computeValue(Environment environment) throws ExpressionException {
    try {
      return new EnumerationValue(environment.getUnitManager().getUnitNames(),
          UnitLiteralParser.INSTANCE);
    } catch (Throwable e) {
      // The catch rethrows the same throwable unchanged, so errors propagate just as they would
      // without the try block.
      throw e;
    }
  }
}
