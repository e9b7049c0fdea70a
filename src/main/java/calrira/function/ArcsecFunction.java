/*
 * Supplies arcsec as a NamedFunction: evaluate passes the numeric argument to
 * IntervalSupport.arcsec, and the constructor hands angleUnit, name and the include flag to the
 * superclass.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

//=======================================================================================
class ArcsecFunction extends NamedFunction {
   protected NumericValue evaluate(Environment env, NumericValue a)
           throws AbstractRationalException {
      return IntervalSupport.arcsec(a);
   }

   ArcsecFunction(MathFunctionSource owner, String angleUnit, String name, boolean includeName)
           throws AbstractRationalException {
      // MathFunctionSource passes null for angleUnit and radianName for name here, the reverse of
      // what it passes to the forward trig functions.
      super(angleUnit, name, includeName);
      this.owner = owner;
   }
   private final MathFunctionSource owner;
}
