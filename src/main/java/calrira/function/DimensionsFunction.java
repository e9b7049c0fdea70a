/*
 * A zero-argument function that returns the dimension names from the environment's dimension list
 * manager, wrapped in an EnumerationValue along with SymbolMaker.INSTANCE.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.EnumerationValue;
import calrira.expr.SymbolMaker;

/**
 * Method that returns a list of all defined dimension names in Calrira.
 */
class DimensionsFunction extends NoArgFunction {
  private final BuiltinFunctions this$0;

  DimensionsFunction(BuiltinFunctions indexes, boolean flag) {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression computeValue(Environment environment) throws ExpressionException {
    return new EnumerationValue(environment.getDimensionListManager().getDimensionNames(),
        SymbolMaker.INSTANCE);
  }
}
