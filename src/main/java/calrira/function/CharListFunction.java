/*
 * Walks a string by UTF-16 index, stepping one code point at a time. Each code point is wrapped
 * through TextUtils.codePointExpression, whereas CharsFunction wraps each one as a plain integer.
 * Any non-string element is rejected.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Method that returns the characters of a string as an array, one element
 * per code point.
 * <p>
 * This treats surrogate pairs as single code points.
 */
class CharListFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  CharListFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  public boolean isLazy() {
    return true;
  }

  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    if (expression instanceof StringExpression) {
      String str = ((StringExpression)expression).getText();
      // Two lengths are needed here. length is the String index bound that the loop variable is
      // compared with, and count, from TextUtils.length, sizes the array.
      int length = str.length();
      int count = TextUtils.length(str);
      CompositeExpression vec = new ArrayExpression(count);
      // Advancing with offsetByCodePoints instead of i++ keeps a surrogate pair in one element.
      // For one supplementary character followed by "a", i takes 0, then 2, then 3, and two
      // elements are added.
      for (int i=0; i<length; i=TextUtils.offsetByCodePoints(str, i, 1)) {
        vec.addChild(TextUtils.codePointExpression(TextUtils.codePointAt(str, i)));
      }
      return vec;
    }
    throw new ArgumentException("Argument to charList[x] must be a string.", expression);
  }
}
