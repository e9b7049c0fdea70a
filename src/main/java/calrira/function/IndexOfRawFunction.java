package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;

/**
 * Return the index of one string inside another, or -1 if the 
 * result isn't found.  The result
 * is a direct java call to String.indexOf and may have unexpected results
 * like unicode errors.
 */
class IndexOfRawFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   IndexOfRawFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   /**
    * For example, indexOfRaw["banana", "na"] gives 2, and an empty substring gives 0.
    */
   protected Expression doMethod(Environment env, Expression v1, Expression v2) throws ExpressionException
   {
      // Both arguments must be strings; any other combination is rejected below.
      if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
      {
         String big   = ((StringExpression) v1).getText();
         String small = ((StringExpression) v2).getText();
         
         // Calls String.indexOf directly, so the index counts UTF-16 chars: a character outside
         // the Basic Multilingual Plane counts as two.
         return DimensionlessUnitValue.ofInt(big.indexOf(small));
      }
      
      // Attached to v1 whichever argument failed the string test.
      throw new ArgumentException("Both arguments to indexOfRaw[str, substr] must be strings.", v1);
   }
} // end of anonymous class
