package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** Creates the segments that make up a path.
 */
public class PathSegmentFactory {
   /**
    * This single instance is shared by every path that closes.
    */
   private static final NamedPathSegment CLOSE_SEGMENT = new NamedPathSegment("close", null);

   public static PathSegment create(String type, CalriraPoint[] pts, Object data) {
      // Any type is accepted when data is null. With data, only "ellipticalArc" is handled; any
      // other type is printed to stderr and gives null.
      if (data == null)
         return new NamedPathSegment(type, pts);
      else if (type.equals("ellipticalArc"))
         return new ArcExtras(pts, data);
      else {
         System.err.println("PathSegmentFactory.create: Unhandled type " + type);
         return null;
      }
   }



   public static PathSegment line(CalriraPoint p1) {
      return new NamedPathSegment("line", new CalriraPoint[] { p1 });
   }


   public static PathSegment moveTo(CalriraPoint p1) {
      return new NamedPathSegment("moveTo", new CalriraPoint[] { p1 });
   }


   public static PathSegment quadratic(CalriraPoint p1, CalriraPoint p2) {
      return new NamedPathSegment("quadratic", new CalriraPoint[]{p1, p2});
   }


   public static PathSegment cubic(CalriraPoint p1, CalriraPoint p2, CalriraPoint p3) {
      return new NamedPathSegment("cubic", new CalriraPoint[]{p1, p2, p3});
   }


   /**
    *  Makes an ellipse that fits inside the rectangle with the two given
    *  corners.
    */
   private static PathSegment ellipse(CalriraPoint point1, CalriraPoint point2) {
      return new NamedPathSegment("ellipse", new CalriraPoint[]{point1, point2});
   }

   /**
    *  This takes the two corners of a rectangle (x1,y1,x2,y2)
    *  and makes an ellipse that fits entirely inside that rectangle.  Can
    *  handle reflections.
    */
   public static PathSegment ellipseFromCorners(Unit x1, Unit y1, Unit x2, Unit y2)
      throws DimensionException, AbstractRationalException, IntervalOverlapException {
      Unit swap;
      // Order the corners so the first one is the upper-left.
      if (UnitMath.compare(x1, x2) > 0) {
         swap = x1; x1 = x2; x2 = swap;
      }
      if (UnitMath.compare(y1, y2) > 0) {
         swap = y1; y1 = y2; y2 = swap;
      }
      return ellipse(new CalriraPoint(x1,y1), new CalriraPoint(x2,y2));
   }

   /**
    *  This takes the upper-left corner of the bounding rectangle and its
    *  width and height.
    */
   public static PathSegment ellipseFromSize(Unit x, Unit y, Unit width, Unit height)
      throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // A negative width or height is handled by the swap in ellipseFromCorners.
      return ellipseFromCorners(x, y,
                                   UnitMath.add(x, width),
                                   UnitMath.add(y, height));

   }

   /**
    *  This takes the center of the ellipse and its width and height.
    */
   public static PathSegment ellipseFromCenter(Unit cx, Unit cy, Unit width, Unit height)
      throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // For cx=10 and width 4, the horizontal corners are 8 and 12.
      Unit halfWidth =  UnitMath.halve(width);
      Unit halfHeight = UnitMath.halve(height);
      return ellipseFromCorners(UnitMath.subtract(cx, halfWidth),
                         UnitMath.subtract(cy, halfHeight),
                         UnitMath.add(cx, halfWidth),
                         UnitMath.add(cy, halfHeight));
   }


   /**
    * Creates an elliptical arc around the given center.
    *
    * @param center     the center of the ellipse
    * @param env        the environment to use when evaluating units
    */
   public static PathSegment createEllipticalArc(CalriraPoint center, Unit from, Unit to, Unit width, Unit height, Unit xRotation, Environment env)
      throws ExpressionException {
      return ArcExtras.create(center, from, to, width, height, xRotation, env);
   }


   /**
    * Creates a circular arc around the given center, whose radius is the
    * distance from the center to the point (from, to).
    *
    * @param center     the center of the circle
    * @param env        the environment to use when evaluating units
    */
   public static PathSegment createArc(CalriraPoint center, Unit from, Unit to, Unit angle, Environment env)
      throws DimensionException, AbstractRationalException, IntervalOverlapException, ExpressionException {
      Unit x = center.getX();
      Unit y = center.getY();
      // With center (0,0) and the point (3,4), this gives sqrt(9+16) = 5.
      Unit squared = UnitMath.add(UnitMath.square(UnitMath.subtract(from, x)),
                                  UnitMath.square(UnitMath.subtract(to,   y)));
      Unit width = UnitMath.squareRoot(squared);

      // The same value is passed for both axes, so the arc is circular. Angle is passed as the x
      // rotation.
      return createEllipticalArc(center, from, to, width, width, angle, env);
   }


   public static PathSegment getClosePath() {
      return CLOSE_SEGMENT;
   }

}
