package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class AoClosure9 extends NumericFunction {

   AoClosure9(BuiltinFunctions2 builtinFunctions2, String name, String label, boolean b) throws AbstractRationalException {
      super(name, label, b);
   }

   protected NumericValue apply(Environment environment, NumericValue numericvalue) throws AbstractRationalException {
      // Returns the upper bound of an interval argument via IntervalSupport.supremum.
      return IntervalSupport.supremum(numericvalue);
   }
}
