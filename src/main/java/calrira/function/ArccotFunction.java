package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

/**
 * Applies IntervalSupport.arccot to each number it is given. The owner reference is kept but is
 * never read in this class.
 */
class ArccotFunction extends NamedFunction
{
   private final MathFunctionSource owner;
   /**
    * s, s1 and nodump go to NamedFunction unchanged; this class adds only the evaluate step.
    */
   ArccotFunction(MathFunctionSource bf2, String s, String s1, boolean nodump) throws AbstractRationalException
   {
      super(s, s1, nodump);
      owner = bf2;
   }

   /**
    * The env argument is not used, so the result depends only on x.
    */
   protected NumericValue evaluate(Environment env, NumericValue x) throws AbstractRationalException
   {
      // No catch here, so an AbstractRationalException from arccot reaches the caller unwrapped.
      return IntervalSupport.arccot(x);
   }
}
