/*
 * Supplies sine as a NamedFunction: evaluate passes the numeric argument to IntervalSupport.sin.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

//=======================================================================================
class SinFunction extends NamedFunction {
   protected NumericValue evaluate(Environment env, NumericValue a)
           throws AbstractRationalException {
      return IntervalSupport.sin(a);
   }

   /**
    * MathFunctionSource passes radianName as angleUnit and null as name here, the reverse of what
    * it passes to the inverse trig constructors.
    */
   SinFunction(MathFunctionSource owner, String angleUnit, String name, boolean includeName)
           throws AbstractRationalException {
      super(angleUnit, name, includeName);
      this.owner = owner;
   }
   private final MathFunctionSource owner;
}
