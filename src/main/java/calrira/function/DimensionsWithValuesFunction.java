/*
 * Lists every dimension the environment's registry knows as an array of rows, each row a
 * two-element array holding the dimension's name and a unit of scale one carrying that dimension.
 */
package calrira.function;

import calrira.core.ConstantReal;
import calrira.expr.Environment;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ArrayExpression;
import calrira.expr.StringConstant;
import calrira.expr.BasicUnitExpression;
import calrira.units.DimensionRegistry;

import java.util.Enumeration;

/**
 * Method that returns an array of [name, unit] pairs for all defined
 * dimensions.
 */
class DimensionsWithValuesFunction extends NoArgFunction {
  private final BuiltinFunctions this$0;
  DimensionsWithValuesFunction(BuiltinFunctions indexes, boolean flag) {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression computeValue(Environment environment) throws ExpressionException {
    DimensionRegistry dksm = environment.getDimensionListManager();
    Enumeration e = dksm.getDimensionNames();
    // Rows are appended in the registry's enumeration order; with no dimensions the result is an
    // empty array.
    CompositeExpression table = new ArrayExpression(0);
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      CompositeExpression row = new ArrayExpression(2);
      row.addChild(new StringConstant(name));
      // The name from the enumeration is looked up again to fetch its dimension list for the unit.
      row.addChild(BasicUnitExpression.ofDimension(ConstantReal.ONE,
          dksm.getDimension(name)));
      table.addChild(row);
    }
    return table;
  }
}
