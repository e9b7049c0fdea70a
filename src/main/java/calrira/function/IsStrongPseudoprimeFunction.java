/*
 * Two-argument strong-pseudoprime test of a number against one base or against each base in an
 * array. With an array, the int Miller-Rabin path is tried first; if it throws ArgumentException
 * or ConformalityError, the number and bases are retried as BigInteger values. A single base goes
 * to Factorizer.isPrimeWithBase. A ConformalityError from converting the number or a lone base
 * becomes an ArgumentException about integer arguments.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

import java.math.BigInteger;

class IsStrongPseudoprimeFunction extends BinaryFunction {
   IsStrongPseudoprimeFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
      try {
         CalriraNumber frinknumber = BuiltinFunctions.asNumber(expression);
         // An IndexedExpressionList is read as a set of bases; any other second argument is taken
         // as one numeric base.
         if (expression2 instanceof IndexedExpressionList) {
            int[] bases;
            try {
               bases = ArrayUtils.toIntArray((IndexedExpressionList)expression2, environment);
               // The int path needs both the number and every base to fit into int.
               return BooleanValues.of(Factorizer.millerRabin(frinknumber.intValue(), bases));
            } catch (ArgumentException | ConformalityError e) {
               // Fall back to arbitrary-size integers for the number and its bases
               try {
                  // The BigInteger retry also covers numbers and bases too large for int.
                  BigInteger[] bigBases = ArrayUtils.toBigIntegerArray((IndexedExpressionList)expression2, environment);
                  return BooleanValues.of(Factorizer.millerRabinBig(frinknumber.toBigInteger(), bigBases));
               } catch (ArgumentException e2) {
                  // Only an ArgumentException from this conversion is rewrapped; a
                  // ConformalityError raised here is left to the outer handler.
                  throw new ArgumentException("isStrongPseudoprime was passed an array of bases that are not integers.", this);
               }
            }
         } else {
            return BooleanValues.of(Factorizer.isPrimeWithBase(frinknumber, BuiltinFunctions.asNumber(expression2)));
         }
      } catch (ConformalityError e) {
         // The error names the first argument even when a base caused the failure.
         throw new ArgumentException("Arguments to isStrongPseudoprime[num, base] must be integers.", expression);
      }
   }
}
