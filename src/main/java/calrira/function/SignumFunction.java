package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.BasicUnitExpression;
import calrira.units.UnitMath;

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
    * The argument goes through BuiltinFunctions.asUnit, and the Unit from UnitMath.magnitude is
    * wrapped back into an expression by BasicUnitExpression.of. Conversion errors propagate to the caller.
    */
   protected Expression applyElement(Environment env, Expression a) throws ExpressionException, AbstractRationalException {
      return BasicUnitExpression.of(UnitMath.magnitude(BuiltinFunctions.asUnit(a)));
   }

   private final MathFunctionSource owner;
}
