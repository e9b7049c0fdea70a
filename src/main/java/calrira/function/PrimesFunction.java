/*
 * Evaluates the no-argument primes builtin by returning the static PrimeSequence.DEFAULT on every
 * call rather than building a new sequence.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class PrimesFunction extends NoArgFunction
{
   private final MathFunctionSource owner;
   PrimesFunction(MathFunctionSource bf2, boolean nodump)
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression computeValue(Environment env) throws ExpressionException
   {
      return PrimeSequence.DEFAULT;
   }
}
