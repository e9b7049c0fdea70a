/*
 * Changes the default precision through the static IntervalSupport.setDefaultPrecision and returns
 * VOID. The security helper's checkGlobalFlags runs before the argument is examined, so whatever
 * it throws comes before any argument error. The argument must be a UnitExpression whose unit
 * UnitMath.toInt accepts; a ConformalityError from toInt becomes an ArgumentException.
 */
package calrira.function;

import calrira.core.IntervalSupport;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.UnitExpression;
import calrira.expr.VoidValue;
import calrira.units.UnitMath;

class SetPrecisionFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   SetPrecisionFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException, ExpressionException3 {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment aEnvironment, Expression element) throws ArgumentException, ExpressionException3 {
      aEnvironment.getSecurityHelper().checkGlobalFlags();
      if (!(element instanceof UnitExpression)) {
         throw new ArgumentException("Argument to setPrecision[num] should be integer.", element);
      } else {
         try {
            // The int from toInt is passed on unchecked; any limit on its range is left to
            // setDefaultPrecision.
            IntervalSupport.setDefaultPrecision(UnitMath.toInt(((UnitExpression)element).getUnit()));
            return VoidValue.VOID;
         } catch (ConformalityError e) {
            throw new ArgumentException("Argument to setPrecision[num] should be an integer.", element);
         }
      }
   }
}
