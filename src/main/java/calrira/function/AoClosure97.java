package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

class AoClosure97 extends ElementwiseFunction {
   AoClosure97(BuiltinFunctions2 builtinFunctions2, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
      try {
         // Computed through UnitReducer.reduce on the numeric argument; non-numbers and values
         // with dimensions become the argument error.
         return UnitValue2.valueOf(UnitReducer.reduce(BuiltinFunctions.asNumber(expression)));
      } catch (ConformalityError conformalityerror) {
         throw new ArgumentException("Argument to eulerPhi[x] must be a real number", expression);
      } catch (AbstractRationalException numericexception) {
         throw new ArgumentException((new StringBuffer()).append("Numeric exception in eulerPhi:\n  ").append(numericexception).toString(), expression);
      }
   }
}
