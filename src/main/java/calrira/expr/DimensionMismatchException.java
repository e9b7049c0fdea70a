package calrira.expr;

import calrira.errors.DimensionException;
import calrira.units.DimensionMath;

/** This indicates that a DimensionException has occurred within a unit
 *  expression.  The message lists the dimension types involved.
 */
public class DimensionMismatchException extends ExpressionException {

   /** Constructs a new dimension mismatch exception. */
   public DimensionMismatchException(String msg, DimensionException de, Expression ex, Environment env) {
      // Each dimension line appears only when the exception carries that dimension; a null side
      // adds nothing. Each line shows the symbols, then the formatted dimension list in
      // parentheses.
      super( 
          msg + 
          "\n Cause: " + de.getMessage() +
          "\n  Dimension types:" +
          (de.getFirstDimension()==null ? "" : 
          ("\n   " + DimensionMath.formatSymbols(de.getFirstDimension(), env.getDimensionManager()) +        
           " (" + env.getDimensionListManager().getDimensionSymbol(de.getFirstDimension()) + ")" )) +
          (de.getSecondDimension()==null ? "" : ("\n   " + DimensionMath.formatSymbols(de.getSecondDimension(), env.getDimensionManager()) +        
           " (" + env.getDimensionListManager().getDimensionSymbol(de.getSecondDimension()) + ")" ))
       , ex);
   }
   

}
