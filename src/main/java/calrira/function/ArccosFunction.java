/*
 * Wraps IntervalSupport.arccos as a named function. The constructor forwards the name, label and
 * flag to NamedFunction and ignores the parent source, and evaluate passes each value straight
 * through.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class ArccosFunction extends NamedFunction {

   ArccosFunction(MathFunctionSource parent, String name, String label, boolean b) throws AbstractRationalException {
      super(name, label, b);
   }

   protected NumericValue evaluate(Environment environment, NumericValue numericvalue) throws AbstractRationalException {
      // Returns the inverse cosine via IntervalSupport.arccos.
      return IntervalSupport.arccos(numericvalue);
   }
}
