/*
 * Implements bitXor[a,b]. BuiltinFunctions.asNumber converts both arguments, IntegerBits.xor2
 * combines them as CalriraNumber values, and the result is wrapped as a dimensionless value.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.core.IntegerBits;
import calrira.core.NumericValue;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

//============================================================================================
/**
 * bitXor[a,b]
 */
//============================================================================================
class BitXorFunction extends BinaryFunction {
   BitXorFunction(MathFunctionSource owner, boolean include) throws ArgumentException {
      super(include);
      this.owner = owner;
   }

   protected Expression doMethod(Environment env, final Expression first, final Expression second) throws ExpressionException {
      try {
         final NumericValue n1 = BuiltinFunctions.asNumber(first);
         final NumericValue n2 = BuiltinFunctions.asNumber(second);
         // A ConformalityError raised by either conversion or by xor2 leaves this line and is
         // turned into the ArgumentException below.
         return DimensionlessUnitValue.valueOf(IntegerBits.xor2((CalriraNumber) n1, (CalriraNumber) n2));
      } catch (ConformalityError e) {
         // The message shows both original expressions as env formats them, so the user sees which
         // call failed, e.g. "Arguments were bitXor[x, y]".
         throw new ArgumentException("Arguments to bitXor[n,m] must be integers.  Arguments were bitXor[" + env.format(first) + ", " + env.format(second) + "]", this);
      }
   }

   private final MathFunctionSource owner;
}
