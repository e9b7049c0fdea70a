/*
 * Registers inverse cosecant as a NamedFunction. The constructor forwards the name, label and flag
 * to the superclass and drops the parent source, so any AbstractRationalException goes straight to
 * the caller.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

/**
 * Returns the inverse cosecant via IntervalSupport.arccsc.
 */
class ArccscFunction extends NamedFunction {

   ArccscFunction(MathFunctionSource parent, String name, String label, boolean b) throws AbstractRationalException {
      super(name, label, b);
   }

   protected NumericValue evaluate(Environment environment, NumericValue numericvalue) throws AbstractRationalException {
      return IntervalSupport.arccsc(numericvalue);
   }
}
