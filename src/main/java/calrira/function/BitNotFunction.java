/*
 * Implements bitNot[n] one element at a time. BuiltinFunctions.asNumber converts the argument,
 * IntegerBits.not2 inverts it as a CalriraNumber, and the result is wrapped as a dimensionless
 * value.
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
 * bitNot[n]
 */
//============================================================================================
class BitNotFunction extends ElementwiseFunction {
   BitNotFunction(MathFunctionSource owner, boolean include) throws ArgumentException {
      super(include);
      this.owner = owner;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
      try {
         final NumericValue n = BuiltinFunctions.asNumber(arg);
         // A ConformalityError raised by the conversion or by not2 is caught below and rethrown as
         // an ArgumentException.
         return DimensionlessUnitValue.valueOf(IntegerBits.not2((CalriraNumber) n));
      } catch (ConformalityError e) {
         // The message embeds the argument as env formats it, e.g. "Argument was bitNot[x]".
         throw new ArgumentException("Arguments to bitNot[n] must be an integer.  Argument was bitNot[" + env.format(arg) + "]", this);
      }
   }

   private final MathFunctionSource owner;
}
