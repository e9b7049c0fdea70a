/*
 * Element-wise predicate that answers true only for a dimensionless unit value whose scale is an
 * integer or is exact.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class IsRationalFunction extends ElementwiseFunction {
   IsRationalFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      if (expression instanceof UnitExpression) {
         Unit unit = ((UnitExpression)expression).getUnit();
         // A value with dimensions, such as 3 meters, falls through to FALSE even when its scale
         // is exact.
         if (UnitMath.isDimensionless(unit)) {
            // Integer scales are accepted as well as exact ones, so either test is enough for
            // TRUE.
            return BooleanValues.of(unit.getScale().isInteger() || unit.getScale().isExact());
         }
      }

      return BooleanValues.FALSE;
   }
}
