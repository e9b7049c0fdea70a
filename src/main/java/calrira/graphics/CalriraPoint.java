package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.BasicUnitExpression;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;

/**
 * A two-dimensional point that uses units as scalars.
 */
public class CalriraPoint {
   /**
    * Set only in the constructors, so a point never changes after it is built; adjust returns a
    * new one.
    */
   private Unit xValue;
   private Unit yValue;

   ///-------------------------- Constructor (Unit numbers)
   public CalriraPoint(final Unit xin, final Unit yin) {
      // Stored as given, with no unit check; x and y may carry different units.
      xValue = xin;
      yValue = yin;
   }

   ///-------------------------- Constructor (Expression list)
   public CalriraPoint(final IndexedExpressionList l) throws ArgumentException {
      // Exactly two elements are required. Any other count, including an empty list, throws before
      // any element is read.
      if (l.getChildCount() != 2) {
         throw new ArgumentException("CalriraPoint:  attempted to construct a two-dimensional point from a list with " + l.getChildCount() + " elements.", l);
      }

      try {
         // Element 0 becomes x and element 1 becomes y. A non-unit element throws from asUnit.
         xValue = BuiltinFunctions.asUnit(l.getChild(0));
         yValue = BuiltinFunctions.asUnit(l.getChild(1));
      } catch (final InvalidChildException ie) {
         // Should not happen since getChildCount was checked at beginning
         throw new ArgumentException("CalriraPoint:  Unexpected InvalidChildException " + ie, l);
      }
   }

   ///-------------------------- getX
   public Unit getX() {
      return xValue;
   }

   ///-------------------------- getY
   public Unit getY() {
      return yValue;
   }

   /**
    * Adjust by an affine transformation in two variables -- multiply the x and y
    * values by the scalars and adjust by dx and dy. Any of the scalars can be
    * null, which is taken as no adjustment.
    *
    * @throws AbstractRationalException
    */
   public CalriraPoint adjust(final Unit xScale, final Unit yScale, final Unit offsetX, final Unit offsetY) throws AbstractRationalException, DimensionException {
      // Scaling is applied before offsetting: x 3 with xScale 2 and offsetX 1 gives 7. A null
      // argument skips only its own step.
      Unit x = xValue;
      Unit y = yValue;

      // Each axis uses only its own scale and offset, so x never depends on yScale or offsetY.
      if (xScale != null) {
         x = UnitMath.multiply(x, xScale);
      }
      if (yScale != null) {
         y = UnitMath.multiply(y, yScale);
      }
      if (offsetX != null) {
         x = UnitMath.add(x, offsetX);
      }
      if (offsetY != null) {
         y = UnitMath.add(y, offsetY);
      }

      // A new point is returned, and the fields of this point are never changed.
      return new CalriraPoint(x, y);
   }

   ///-------------------------- toList
   public IndexedExpressionList toList() {
      // The list holds x then y, the same order the list constructor reads.
      final ArrayExpression result = new ArrayExpression(2);
      // A new list is built on each call, so changing it does not reach this point.
      result.addChild(BasicUnitExpression.of(xValue));
      result.addChild(BasicUnitExpression.of(yValue));
      return result;
   }
}
