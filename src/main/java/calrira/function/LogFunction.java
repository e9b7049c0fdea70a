package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

/**
 * The base-10 logarithm of x. The owner reference is kept but is never read in this
 * class.
 */
class LogFunction extends NamedFunction
{
   private final MathFunctionSource owner;
   /**
    * s and s1 are the input and output unit names passed to NamedFunction; null means no unit.
    */
   LogFunction(MathFunctionSource bf2, String s, String s1, boolean nodump) throws AbstractRationalException
   {
      super(s, s1, nodump);
      owner = bf2;
   }

   /**
    * x arrives already divided by the input unit and checked dimensionless by
    * NamedFunction.applyElement.
    */
   protected NumericValue evaluate(Environment env, NumericValue x) throws AbstractRationalException
   {
      return IntervalSupport.log(x, ConstantReal.TEN);
   }

   /**
    * This function always maps itself over lists, whatever the state of the owner.
    */
   public boolean isLazy()
   {
      return true;
   }
}
