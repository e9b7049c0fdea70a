package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.errors.ConformalityError;

import java.util.Enumeration;

/**
   Computes Euler's totient: n multiplied by (1 - 1/p) for each factor p
   returned by the factorizer for n.
 */

public class FactorProduct {

   /**
      Computes n multiplied by (1 - 1/p) for each factor p of n.
      Returns 1 if n is 1.
   */
   public static NumericValue compute(CalriraNumber num)
      throws AbstractRationalException {

      try {
         // A value that is not an integer, such as one with units, raises ConformalityError and
         // simply skips this shortcut.
         if (IntervalSupport.intValue(num) == 1) {
            return ConstantReal.ONE;
         }
      } catch (ConformalityError ce) {
         // Ignore
      }

      WeightedSet set = Factorizer.factorize(num);

      // Each factor p multiplies the product by (1 - 1/p); for example, n = 6 with factors 2 and 3
      // gives 6 * 1/2 * 2/3 = 2.
      NumericValue product = num;

      // The factor's weight is not used, so a repeated prime contributes only once.
      for (Enumeration e = set.elements(); e.hasMoreElements(); ) {
         WeightedSet.WeightedEntry entry = (WeightedSet.WeightedEntry) e.nextElement();

         CalriraNumber factor = entry.getValue();
         NumericValue mult = IntervalSupport.subtract( ConstantReal.ONE, IntervalSupport.divide(ConstantReal.ONE, factor) );
         product = IntervalSupport.multiply(product, mult);
      }

      return product;
   }
}
