/*
 * Computes exact binomial coefficients C(top, bottom). It tries a long-based multiplicative loop
 * first and moves to BigInteger arithmetic when the operands or the partial results get too large.
 * Every path uses the symmetry C(n,k) = C(n,n-k) to cut the work down.
 */
package calrira.function;

import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.NumberMath;
import calrira.errors.ConformalityError;

import java.math.BigInteger;

public class Binomial {

   public static CalriraNumber binomial(CalriraNumber top, CalriraNumber bottom) {
      try {
         // If either intValue call throws ConformalityError, the computation falls through to the
         // BigInteger path below.
         return binomialSmall(top.intValue(), bottom.intValue());
      } catch (ConformalityError conformalityerror) {
         BigInteger bitoptop = top.toBigInteger();
         BigInteger bitopbottom = bottom.toBigInteger();
         BigInteger bitopbottom2 = bitoptop.subtract(bitopbottom);
         int k = bitopbottom.compareTo(bitopbottom2);
         // After the swap, bitopbottom holds the smaller of bottom and top-bottom, so productRange
         // runs the fewest iterations.
         if (k > 0) {
            BigInteger biginteger2 = bitopbottom;
            bitopbottom = bitopbottom2;
            bitopbottom2 = biginteger2;
         }

         return CalriraNumber.ofBigInteger(productRange(bitoptop, bitopbottom, BigInteger.ONE, BigInteger.ONE));
      }
   }

   public static CalriraNumber binomialSmall(int top, int bottom) {
      if (top < bottom) {
         return ConstantReal.ZERO;
      }

      int topbottom = top - bottom;
      // Symmetry shortens the loop: for example, C(10,8) is computed as C(10,2), which takes 2
      // iterations instead of 8.
      if (topbottom < bottom) {
         bottom = topbottom;
      }

      // When more than 32 factors remain after the symmetry reduction, the factorial-based path is
      // used instead of the loop.
      if (bottom > 32) {
         return binomialBig(top, bottom);
      }

      long result = 1L;
      int topbig = top;
      for (int i = 1; i <= bottom; i++) {
         // Each step multiplies by the next falling factor and then divides by i. The division is
         // exact because any product of i consecutive integers is divisible by i!. For C(5,2):
         // 1*5/1 = 5, then 5*4/2 = 10.
         long result2 = result * topbig--;
         result = result2 / i;
         // Switch to BigInteger before the next multiplication could overflow
         long newresult = Long.MAX_VALUE / result;
         // result*topbig would exceed Long.MAX_VALUE exactly when Long.MAX_VALUE/result < topbig.
         // productRange then resumes at divisor i+1 with the current result, so no finished step
         // is repeated.
         if (newresult < topbig) {
            return CalriraNumber.ofBigInteger(
               productRange(BigInteger.valueOf(topbig), BigInteger.valueOf(bottom), BigInteger.valueOf(result),
                  BigInteger.valueOf(i + 1)));
         }
      }

      return CalriraNumber.ofLong(result);
   }

   private static CalriraNumber binomialBig(int top, int bottom) {
      if (top < bottom) {
         return ConstantReal.ZERO;
      }
      int topbottom = top - bottom;
      // Here bottom becomes the larger of the two parts, so top - bottom below names the smaller
      // one, whose factorial is the divisor.
      if (bottom < topbottom) {
         bottom = topbottom;
      }

      CalriraNumber top1 = FactorialCache.range(top, bottom);
      CalriraNumber bottom1 = FactorialCache.get(top - bottom);
      return NumberMath.divideIntegers(top1, bottom1);
   }

   private static BigInteger productRange(BigInteger top, BigInteger bottom,
      BigInteger result2, BigInteger increment) {
      BigInteger result = result2;
      // The loop runs divisors from increment up to bottom. It divides right after each multiply,
      // which keeps every intermediate value an exact integer coefficient.
      for (BigInteger i = increment; i.compareTo(bottom) <= 0; i = i.add(BigInteger.ONE)) {
         BigInteger result3 = result.multiply(top);
         top = top.subtract(BigInteger.ONE);
         result = result3.divide(i);
      }
      return result;
   }
}
