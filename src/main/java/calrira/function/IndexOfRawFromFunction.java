package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;

/**
 * Return the index of one string inside another, or -1 if the 
 * result isn't found, starting at a certain position.  The result
 * is a direct java call to String.indexOf and may have unexpected results
 * like unicode errors.
 */
class IndexOfRawFromFunction extends AbstractThreeArgFunction
{
   private final BuiltinFunctions outer;

   IndexOfRawFromFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 

   /**
    * Unlike indexOfFrom, this skips TextUtils and calls String.indexOf. For example, "a" in
    * "banana" from 2 gives 3.
    */
   protected Expression doMethod(Environment env, Expression v1, Expression v2, Expression v3) throws ExpressionException
   {
      if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
      {
         String big   = ((StringExpression) v1).getText();
         String small = ((StringExpression) v2).getText();
         
         try
         {
            // A non-integer pos raises ConformalityError before any search is made.
            int pos = BuiltinFunctions.asInt(v3);
            // String.indexOf treats a negative pos as 0; past the end, a non-empty substring gives
            // -1. Positions count UTF-16 chars.
            return DimensionlessUnitValue.ofInt(big.indexOf(small, pos));
         }
         catch (ConformalityError ce)
         {
            // The error is attached to v1 although the position comes from v3.
            throw new ArgumentException("Argument 3 to indexOfRaw[str, substr, startPos] must be an integer.", v1);
         }
      }
      
      // Reached only when v1 or v2 is not a string.
      throw new ArgumentException("Arguments 1 and 2 to indexOfRaw[str, substr, pos] must be strings.", v1);
   }
} // end of anonymous class
