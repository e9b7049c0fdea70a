/*
 * Evaluates primes[start, end] by converting each argument with asNumber and building a
 * PrimeSequence from the pair. Either argument may be the undefined value, which leaves that bound
 * null; a null end is also what PrimesFromFunction passes. Any conversion failure becomes a single
 * ArgumentException that quotes both formatted arguments.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;

class PrimesInRangeFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   PrimesInRangeFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression start, Expression end) throws ExpressionException
   {
      CalriraNumber s = null;
      CalriraNumber e = null;

      try
      {
         // The test compares identity with UndefinedValue.INSTANCE, so only that singleton leaves
         // a bound null. For example, an undefined start with end 100 builds PrimeSequence(null,
         // 100).
         if (start != UndefinedValue.INSTANCE)
         {
            s = BuiltinFunctions.asNumber(start);
         }

         if (end != UndefinedValue.INSTANCE)
         {
            e = BuiltinFunctions.asNumber(end);
         }
      }
      catch (ConformalityError ce)
      {
         throw new ArgumentException("primes[ " + env.format(start) + ", " +
                                     env.format(end) +
                                     "] was not passed integer arguments.", this);
      }

      return new PrimeSequence(s, e);
   }
}
