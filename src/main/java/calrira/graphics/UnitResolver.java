package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A class to resolve a dimensionless number describing a length in the
 * dimension of the object arguments.
 *
 */

public class UnitResolver {

   /**
    * Convert value using scale, looking at whether dereferenceValue is
    * dimensionless.  If dereferenceValue is dimensionless, a dimensioned value
    * is multiplied by scale.  Otherwise, a dimensionless value is divided by
    * scale.  In all other cases value is returned unchanged.
    */

   public static Unit resolveUnit(Unit value, Unit dereferenceValue,
                                  Unit scale)
      throws AbstractRationalException {
      // Rule: a dimensioned value is multiplied by scale only when the reference is dimensionless,
      // and a dimensionless value is divided by scale only when the reference has a dimension. For
      // example, 2 divided by a scale of 0.5 per metre gives 4 metres.
      if (UnitMath.isDimensionless(dereferenceValue)) {
         if (UnitMath.isDimensionless(value)) {
            return value;

         } else {
            return UnitMath.multiply(value, scale);
         }
      } else {
         if (UnitMath.isDimensionless(value)) {
            return UnitMath.divide(value, scale);
         } else {
            return value;
         }
      }
   }

   public static int resolveInt(Unit value, Unit dereferenceValue,
                                Unit scale)
      throws AbstractRationalException {
      // Throws unless the resolved value is exactly an integer.
      return UnitMath.toIntExact(resolveUnit(value, dereferenceValue, scale));
   }

   public static double resolveDouble(Unit value, Unit dereferenceValue,
                                      Unit scale)
      throws AbstractRationalException {
      return UnitMath.toDouble(resolveUnit(value, dereferenceValue, scale));
   }

   public static float resolveFloat(Unit value, Unit dereferenceValue,
                                    Unit scale)
      throws AbstractRationalException {
      return UnitMath.toFloat(resolveUnit(value, dereferenceValue, scale));
   }
}
