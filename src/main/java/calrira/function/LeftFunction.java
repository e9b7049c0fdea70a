/*
 * Returns the leading characters of a string, with the count taken from the second argument, by
 * calling TextUtils.leftSubstring. The count is converted first, so a bad count is reported before
 * a non-string first argument is detected.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Return the left num characters of a string.
 */
class LeftFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   LeftFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   protected Expression doMethod(Environment env, Expression v1, Expression v2) throws ExpressionException
   {
      int num;
      
      try
      {
         // A count that asInt rejects with ConformalityError, such as 1.5, is turned into an
         // ArgumentException showing the formatted value.
         num = BuiltinFunctions.asInt(v2);
      }
      catch (ConformalityError err)
      {
         throw new ArgumentException("Second argument to left[str, len] must be integer.  " +
                 "Value was " + env.format(v2), v2);
      }

      if (v1 instanceof StringExpression)
      {
         // How a negative count or one longer than the string is handled is left to
         // TextUtils.leftSubstring.
         return new StringConstant(TextUtils.leftSubstring(((StringExpression) v1).getText(), num));
      }
      else
      {
         // The error names the first argument as the culprit.
         throw new ArgumentException("First argument to left[str,len] must be a string.", v1);
      }
   }
} // end of anonymous class
