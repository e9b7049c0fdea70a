package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.core.IntervalSupport;

//============================================================================================
/**
 * This implements the function "signum[x]"
 */
//============================================================================================
class SignumFunction extends ElementwiseFunction {
   SignumFunction(MathFunctionSource owner, boolean include) throws AbstractRationalException, ArgumentException {
      super(include);
      this.owner = owner;
   }

   /**
    * The argument goes through BuiltinFunctions.asUnit, and the sign of its scale from
    * IntervalSupport.signum is wrapped as a dimensionless value. Conversion errors propagate to the caller.
    */
   protected Expression applyElement(Environment env, Expression a) throws ExpressionException, AbstractRationalException {
      return DimensionlessUnitValue.valueOf(IntervalSupport.signum(BuiltinFunctions.asUnit(a).getScale()));
   }

   private final MathFunctionSource owner;
}
