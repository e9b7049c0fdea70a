package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;

/**
 * Method that returns the raw char values of a string as an array.
 * <p>
 * This doesn't handle surrogate pairs, and makes no attempt to process
 * full Unicode code points.
 */
class CharsRawFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  CharsRawFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  public boolean isLazy() {
    return true;
  }

  /**
   * No code-point stepping is done here. The result shows the string exactly as stored in UTF-16
   * units, and non-strings are rejected.
   */
  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    if (expression instanceof StringExpression) {
      String str = ((StringExpression)expression).getText();
      int count = str.length();
      CompositeExpression vec = new ArrayExpression(count);
      // Each UTF-16 char is one element, so a surrogate pair gives two elements, high then low.
      // The result length always equals str.length().
      for (int i=0; i<count; i++) {
        vec.addChild(DimensionlessUnitValue.ofInt(str.charAt(i)));
      }
      return vec;
    }
    // Bare integers and other non-strings end here.
    throw new ArgumentException("Argument to charsRaw[x] must be a string or array of strings.", expression);
  }
}
