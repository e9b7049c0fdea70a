package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.StringExpression;
import calrira.errors.ConformalityError;
import calrira.text.TextUtils;

/**
 * Method that returns the code points of a string, or if a number is
 * specified, returns the character with that code point.  An array of
 * numbers is turned into a string of those code points.
 * <p>
 * This treats surrogate pairs as single code points.
 */
class CharFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  CharFunction(BuiltinFunctions indexes, boolean flag) throws ExpressionException {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * A single-code-point string gives one integer, and any other string gives an array. A single
   * integer gives its character, and anything else must convert to a list of integers, which are
   * joined into one string.
   */
  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    if (expression instanceof StringExpression) {
      String str = ((StringExpression)expression).getText();
      int count = str.length();
      // A string longer than two chars can never be a single code point, so this cheap test
      // short-circuits the count. "A" gives 65, "AB" gives [65, 66] and the empty string gives an
      // empty array.
      if (count > 2 || TextUtils.length(str) != 1) {
        // Capacity is the char count, an upper bound on the number of code points added.
        CompositeExpression vec = new ArrayExpression(count);
        for (int i=0; i<count; i = TextUtils.offsetByCodePoints(str, i, 1)) {
          vec.addChild(DimensionlessUnitValue.ofInt(TextUtils.codePointAt(str, i)));
        }
        return vec;
      } else {
        return DimensionlessUnitValue.ofInt(TextUtils.codePointAt(str, 0));
      }
    } else {
      try {
        // A single integer maps to the character with that code point.
        int n = BuiltinFunctions.asInt(expression);
        // The character is built by codePointExpression, the same builder charList uses for each
        // of its elements.
        return TextUtils.codePointExpression(n);
      } catch (ConformalityError ce) {
        // Is this an array of numbers?  Concatenate those together.
        expression = ArrayUtils.toList(expression, environment);
        int count = expression.getChildCount();
        // The capacity counts code points; supplementary ones take two chars, and the buffer grows
        // to fit them.
        StringBuffer sb = new StringBuffer(count);
        for (int i=0; i<count; i++) {
          Expression elem = expression.getChild(i);
          try {
            int n = BuiltinFunctions.asInt(elem);
            TextUtils.appendCodePoint(sb, n);
          } catch (ConformalityError cle) {
            // One non-integer element aborts the whole conversion, so no partial string is
            // returned. The error carries the converted list.
            throw new ArgumentException("Invalid argument to char--must be a string, an integer, or an array of integers.", expression);
          }
        }
        return new StringConstant(sb.toString());
      }
    }
  }
}
