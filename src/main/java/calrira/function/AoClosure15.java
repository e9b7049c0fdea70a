package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

/**
 * Evaluates x against ConstantReal.UNIT. The owner reference is kept but is never read in this
 * class.
 */
class AoClosure15 extends NamedFunction
{
   private final BuiltinFunctions2 owner;
   AoClosure15(BuiltinFunctions2 bf2, String s, String s1, boolean nodump) throws AbstractRationalException
   {
      super(s, s1, nodump);
      owner = bf2;
   }

   protected NumericValue applyToNumber(Environment env, NumericValue x) throws AbstractRationalException
   {
      return IntervalSupport.evalWithUnit(x, ConstantReal.UNIT);
   }

   /**
    * This function always reports itself as enabled, whatever the state of the owner.
    */
   public boolean isEnabled()
   {
      return true;
   }
}
