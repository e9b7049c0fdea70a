/*
 * Returns Unicode block names for every character of a string, or for each integer in an
 * array-like argument. A non-string element is first turned into a list by ArrayUtils.toList and
 * then into an int array. Both forms are looked up through TextUtils.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

class CharBlocksFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   CharBlocksFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment aEnvironment, Expression element) throws ExpressionException {
      if (element instanceof StringExpression) {
         return TextUtils.unicodeBlockNamesOfString(((StringExpression)element).getText());
      } else {
         // toList sits outside the try, so its own ArgumentException reaches the caller unchanged.
         // Only failures in the int conversion or the block lookup are reworded below.
         IndexedExpressionList list = ArrayUtils.toList(element, aEnvironment);

         try {
            return TextUtils.unicodeBlockNamesOfCodePoints(ArrayUtils.toIntArray(list, aEnvironment));
         } catch (ArgumentException e) {
            throw new ArgumentException("Argument to charBlocks[x] must be a string, array of strings, or an array of positive integers.", element);
         }
      }
   }

   public boolean isLazy() {
      return true;
   }
}
