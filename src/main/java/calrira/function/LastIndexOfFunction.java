package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.TextUtils;

/**
 * Return the last occurrence of the second string in the first string,
 * or -1 if the second string does not occur in the first string.
 */
class LastIndexOfFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   LastIndexOfFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   /**
    * Returns a dimensionless int index into the text of v1, counted the way TextUtils.lastIndexOf
    * counts it, or -1.
    */
   protected Expression doMethod(Environment env, Expression v1, Expression v2) throws ExpressionException
   {
      // Both arguments must be strings; any other combination is rejected with an
      // ArgumentException.
      if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
      {
         // Searches backward through TextUtils.lastIndexOf; the result is -1 when the substring
         // never occurs in the first string.
         return DimensionlessUnitValue.ofInt(TextUtils.lastIndexOf(((StringExpression) v1).getText(),
                                                                       ((StringExpression) v2).getText()));
      }
      else
      {
         // Attached to v1 even when v1 is a string and only v2 is not.
         throw new ArgumentException("Both arguments to lastIndexOf[str, substr] must be strings.", v1);
      }
   }
} // end of anonymous class
