package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;

/**
 * Discrete Fourier transforms of complex arrays.
 *
 * <P>
 * The two integer parameters follow the usual {a, b} convention: the forward
 * transform of u (length n) is v[s] = n^(-(1-a)/2) * sum u[r] exp(2 pi i b r s / n),
 * and the inverse is u[r] = n^(-(1+a)/2) * sum v[s] exp(-2 pi i b r s / n).
 * With the defaults a = -1 (divFactor) and b = 1 (direction), the forward
 * transform divides by n and the inverse does not scale.  Two-dimensional
 * transforms apply the one-dimensional transform to each row, then each column.
 * </P>
 * The FFT forms use a radix-2 fast transform when the length is a power of
 * two, and the direct sum otherwise; the DFT forms always use the direct sum.
 */
public class Fourier {

   /**
    * Forward transform with {a, b} = {df, dir}. The input is only read, and a new vector is
    * returned.
    */
   public static ComplexVector fft(ComplexVector v, int df, int dir, Environment env) {
      return transform(v, df, dir, false, true);
   }

   public static ComplexVector inverseFft(ComplexVector v, int df, int dir, Environment env) {
      return transform(v, df, dir, true, true);
   }

   public static ComplexMatrix fft2D(ComplexMatrix m, int df, int dir, Environment env) {
      return transform2D(m, df, dir, false, true);
   }

   public static ComplexMatrix inverseFft2D(ComplexMatrix m, int df, int dir, Environment env) {
      return transform2D(m, df, dir, true, true);
   }

   public static Expression fftValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return fft(new ComplexVector(list), df, dir, env).evaluateRow(null, env);
   }

   public static Expression inverseFftValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return inverseFft(new ComplexVector(list), df, dir, env).evaluateRow(null, env);
   }

   public static Expression fft2DValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return fft2D(new ComplexMatrix(list), df, dir, env).evaluateRows(null, env);
   }

   public static Expression inverseFft2DValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return inverseFft2D(new ComplexMatrix(list), df, dir, env).evaluateRows(null, env);
   }

   public static ComplexVector dftValue(ComplexVector v, int df, int dir, Environment env) {
      return transform(v, df, dir, false, false);
   }

   public static ComplexVector inverseDftValue(ComplexVector v, int df, int dir, Environment env) {
      return transform(v, df, dir, true, false);
   }

   public static Expression dftValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return dftValue(new ComplexVector(list), df, dir, env).evaluateRow(null, env);
   }

   public static Expression inverseDftValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return inverseDftValue(new ComplexVector(list), df, dir, env).evaluateRow(null, env);
   }

   public static ComplexMatrix dft2D(ComplexMatrix m, int df, int dir, Environment env) {
      return transform2D(m, df, dir, false, false);
   }

   public static ComplexMatrix inverseDft2D(ComplexMatrix m, int df, int dir, Environment env) {
      return transform2D(m, df, dir, true, false);
   }

   public static Expression dftMatrixValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return dft2D(new ComplexMatrix(list), df, dir, env).evaluateRows(null, env);
   }

   public static Expression inverseDftMatrixValue(IndexedExpressionList list, int df, int dir, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      return inverseDft2D(new ComplexMatrix(list), df, dir, env).evaluateRows(null, env);
   }

   /**
    * The (linear, not cyclic) autocorrelation of the list: as cyclicAutocorrelationFFT, but on
    * the list padded with zeros to twice its length, keeping the first half of the result.
    */
   public static ComplexVector fftAuto(IndexedExpressionList list, Environment env)
      throws InvalidChildException, ArgumentException, AbstractRationalException {
      ComplexVector v = (list instanceof ComplexVector) ? (ComplexVector) list : new ComplexVector(list);
      int n = v.getLength();
      // Both transforms use {a, b} = {-1, 1}. The forward pass over 2n points divides by 2n, and
      // the inverse does not scale.
      ComplexVector temp = fft(new ComplexVector(v, 2 * n), -1, 1, env);
      temp = temp.multiply(temp.conjugate());
      temp = inverseFft(temp, -1, 1, env);
      // Only the first n of the 2n entries are kept, as the method comment describes.
      return new ComplexVector(temp, n);
   }

   // Implementation ------------------------------------------------------------------------------

   private static ComplexVector transform(ComplexVector v, int df, int dir, boolean inverse, boolean fast) {
      // Values are copied into plain arrays so the in-place array transform can run; v itself is
      // never written.
      int n = v.getLength();
      double[] re = new double[n];
      double[] im = new double[n];
      for (int k = 0; k < n; k++) {
         re[k] = v.getReal(k);
         im[k] = v.getImaginary(k);
      }
      transform(re, im, df, dir, inverse, fast);
      ComplexVector result = new ComplexVector(n);
      for (int k = 0; k < n; k++)
         result.setComplex(k, re[k], im[k]);
      return result;
   }

   private static ComplexMatrix transform2D(ComplexMatrix m, int df, int dir, boolean inverse, boolean fast) {
      int rows = m.getRowCount();
      ComplexVector[] newRows = new ComplexVector[rows];
      for (int i = 0; i < rows; i++)
         newRows[i] = transform(m.getRow(i), df, dir, inverse, fast);
      ComplexMatrix result = new ComplexMatrix(newRows);
      // With no rows there is nothing to take a column count from, so the empty result is returned
      // at once.
      if (rows == 0)
         return result;

      // Rows are done first, then columns. The 2D sum is separable, so the order changes only
      // rounding, not the exact result.
      int cols = result.getColumnCount();
      // re and im are reused for every column, each holding one entry per row.
      double[] re = new double[rows];
      double[] im = new double[rows];
      for (int j = 0; j < cols; j++) {
         for (int i = 0; i < rows; i++) {
            re[i] = result.getReal(i, j);
            im[i] = result.getImaginary(i, j);
         }
         transform(re, im, df, dir, inverse, fast);
         for (int i = 0; i < rows; i++)
            result.setComplex(i, j, re[i], im[i]);
      }
      return result;
   }

   /**
    * Transforms the arrays in place.
    */
   private static void transform(double[] re, double[] im, int df, int dir, boolean inverse, boolean fast) {
      int n = re.length;
      // Length 0 is left as is.
      if (n == 0)
         return;
      // The inverse flips the exponent's sign: dir = 1 gives +1 forward and -1 inverse.
      double sign = inverse ? -dir : dir;
      // (n & (n - 1)) == 0 only for powers of two: 8 & 7 = 0, but 6 & 5 = 4. n = 1 also passes.
      if (fast && (n & (n - 1)) == 0)
         fastTransform(re, im, sign);
      else
         directTransform(re, im, sign);

      // Worked example: with df = -1 and n = 4, the forward scale is 4^-1 = 0.25 and the inverse
      // scale is 4^0 = 1. With df = 0, both directions scale by 1/sqrt(n).
      double scale = Math.pow(n, -(inverse ? 1 + df : 1 - df) / 2.0);
      for (int k = 0; k < n; k++) {
         re[k] *= scale;
         im[k] *= scale;
      }
   }

   private static void directTransform(double[] re, double[] im, double sign) {
      int n = re.length;
      // Output goes to separate arrays because every output term needs all of the original inputs.
      double[] outRe = new double[n];
      double[] outIm = new double[n];
      for (int s = 0; s < n; s++) {
         // Cost is n*n terms. r*s is formed as a long, so it cannot overflow int before the mod,
         // even past n = 46340.
         for (int r = 0; r < n; r++) {
            // r*s is reduced mod n first, which keeps the angle small and accurate.
            double angle = sign * 2 * Math.PI * (((long) r * s) % n) / n;
            double c = Math.cos(angle);
            double si = Math.sin(angle);
            outRe[s] += re[r] * c - im[r] * si;
            outIm[s] += re[r] * si + im[r] * c;
         }
      }
      System.arraycopy(outRe, 0, re, 0, n);
      System.arraycopy(outIm, 0, im, 0, n);
   }

   /**
    * Iterative radix-2 transform; the length must be a power of two.
    */
   private static void fastTransform(double[] re, double[] im, double sign) {
      int n = re.length;
      // Bit-reversal permutation.
      for (int i = 1, j = 0; i < n; i++) {
         // j tracks the bit-reversal of i, and incrementing i becomes a carry from j's top bit
         // downward. For n = 8, i = 1 gives j = 4 and i = 3 gives j = 6.
         int bit = n >> 1;
         for (; (j & bit) != 0; bit >>= 1)
            j ^= bit;
         j ^= bit;
         // Swapping only when i < j handles each pair once; a second swap would undo the first.
         if (i < j) {
            double t = re[i]; re[i] = re[j]; re[j] = t;
            t = im[i]; im[i] = im[j]; im[j] = t;
         }
      }
      // The butterfly span doubles each stage (2, 4, ..., n), giving log2(n) passes.
      for (int len = 2; len <= n; len <<= 1) {
         double angle = sign * 2 * Math.PI / len;
         int half = len / 2;
         for (int i = 0; i < n; i += len) {
            for (int k = 0; k < half; k++) {
               // The twiddle exp(i*angle*k) is computed directly from k in every block.
               double wr = Math.cos(angle * k);
               double wi = Math.sin(angle * k);
               int p = i + k;
               int q = p + half;
               double xr = re[q] * wr - im[q] * wi;
               double xi = re[q] * wi + im[q] * wr;
               // q is written before p because both updates need the old re[p] and im[p].
               re[q] = re[p] - xr;
               im[q] = im[p] - xi;
               re[p] += xr;
               im[p] += xi;
            }
         }
      }
   }
}
