/*
 * Evaluates primes[start] elementwise by converting the argument with asNumber and wrapping it in
 * a PrimeSequence whose end is null. A ConformalityError becomes an ArgumentException that quotes
 * the formatted argument and is attached to this function.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.errors.ConformalityError;

class PrimesFromFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   PrimesFromFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         return new PrimeSequence(BuiltinFunctions.asNumber(arg), null);
      }
      catch (ConformalityError ce)
      {
         throw new ArgumentException("primes[ " + env.format(arg) +
                                     "] was not passed an integer argument.", this);
      }
   }
}
