package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

/**
 * Returns the lower bound of an interval argument via IntervalSupport.infimum.
 */
class AoClosure8 extends NumericFunction {

   AoClosure8(BuiltinFunctions2 builtinFunctions2, String name, String label, boolean b) throws AbstractRationalException {
      super(name, label, b);
   }

   protected NumericValue apply(Environment environment, NumericValue numericvalue) throws AbstractRationalException {
      return IntervalSupport.infimum(numericvalue);
   }
}
