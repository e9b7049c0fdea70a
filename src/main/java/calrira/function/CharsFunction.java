/*
 * Turns a string into an array of dimensionless integers, one per code point. The string is walked
 * by UTF-16 index with TextUtils.offsetByCodePoints. Any non-string element is rejected.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.TextUtils;

/**
 * Method that returns the code points of a string as an array.
 * <p>
 * This treats surrogate pairs as single code points.
 */
class CharsFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  CharsFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  public boolean isLazy() {
    return true;
  }

  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    if (expression instanceof StringExpression) {
      String str = ((StringExpression)expression).getText();
      // count is the UTF-16 length. It bounds the String index loop and is also handed to
      // ArrayExpression. When the string holds surrogate pairs, fewer elements than count are
      // added.
      int count = str.length();
      CompositeExpression vec = new ArrayExpression(count);
      for (int i=0; i<count; i=TextUtils.offsetByCodePoints(str, i, 1)) {
        // Each code point becomes an ordinary dimensionless integer, so "Ab" gives [65, 98].
        vec.addChild(DimensionlessUnitValue.ofInt(TextUtils.codePointAt(str, i)));
      }
      return vec;
    }
    throw new ArgumentException("Argument to chars[x] must be a string or array of strings.", expression);
  }
}
