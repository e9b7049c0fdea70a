package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.CalriraException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * An elliptical arc segment.  Its points are the start, the center, the
 * two corners of the ellipse's box and the end point; its extra data is an
 * ArcData.
 */
public class ArcExtras implements PathSegment {

    /**
     * Angles in radians, counted counter-clockwise from the positive x axis
     * with y pointing up.
     */
    public static class ArcData {
        /**
         * The angle in radians from the positive x axis, measured with y up, at which the arc
         * starts.
         */
        public double startAngle;
        public double angleExtent;
        /** The signed angle swept; positive is counter-clockwise. */
        public double sweep;

        public ArcData(double startAngle, double angleExtent) {
            this.startAngle = startAngle;
            this.angleExtent = angleExtent;
            // sweep starts equal to angleExtent, and both are public and can change independently
            // afterwards.
            this.sweep = angleExtent;
        }
    }

    /**
     * The order is start, center, the corner (cx-rx, cy-ry), the corner (cx+rx, cy+ry), and the
     * end. The other methods rely on these indexes.
     */
    private final CalriraPoint[] points;
    private final ArcData data;

    public ArcExtras(CalriraPoint[] points, Object data) {
        this.points = points;
        // Any data that is not an ArcData fails this cast.
        this.data = (ArcData) data;
    }

    /**
     * The arc that starts at the given point (a path's current point) and
     * sweeps the given angle on the ellipse with center (cx, cy) and the
     * given radii.
     */
    public static PathSegment create(CalriraPoint start, Unit cx, Unit cy, Unit xRadius, Unit yRadius,
                                     Unit sweep, Environment env) throws ExpressionException {
        try {
            // The offset from the center is measured in radii: a start x of 15, a center x of 10
            // and a radius of 5 give 1.
            double dx = UnitMath.toDouble(UnitMath.divide(UnitMath.subtract(start.getX(), cx), xRadius));
            double dy = UnitMath.toDouble(UnitMath.divide(UnitMath.subtract(start.getY(), cy), yRadius));
            // dy is negated because y grows downward while the angles count with y up. A point
            // straight above the center (dy = -1) gives pi/2.
            double startAngle = Math.atan2(-dy, dx);
            // Dividing by the radian unit gives the sweep as a plain number of radians.
            double extent = UnitMath.toDouble(UnitMath.divide(sweep, GraphicsUtils.getRadian(env)));
            double end = startAngle + extent;

            // The y offset is subtracted for the same flip. A start at angle 0 with an extent of
            // pi/2 ends at (cx, cy - yRadius).
            CalriraPoint end2 = new CalriraPoint(
                UnitMath.add(cx, UnitMath.multiply(xRadius, SimpleUnit.ofDouble(Math.cos(end)))),
                UnitMath.subtract(cy, UnitMath.multiply(yRadius, SimpleUnit.ofDouble(Math.sin(end)))));
            CalriraPoint[] pts = new CalriraPoint[] {
                start,
                new CalriraPoint(cx, cy),
                new CalriraPoint(UnitMath.subtract(cx, xRadius), UnitMath.subtract(cy, yRadius)),
                new CalriraPoint(UnitMath.add(cx, xRadius), UnitMath.add(cy, yRadius)),
                end2 };
            return new ArcExtras(pts, new ArcData(startAngle, extent));
        } catch (CalriraException e) {
            // Every CalriraException during construction becomes an ArgumentException with no
            // expression attached.
            throw new ArgumentException("Cannot make an elliptical arc:  " + e, null);
        }
    }

    public String getType() {
        return SEG_ARC;
    }

    public int getPointCount() {
        return points.length;
    }

    public CalriraPoint getPoint(int n) {
        return points[n];
    }

    public CalriraPoint getEndPoint() {
        // Index 4 always holds the end point, as set up by create.
        return points[4];
    }

    public Object getExtraData() {
        return data;
    }

    public boolean isCurve() {
        return true;
    }

    public boolean hasBounds() {
        return true;
    }

    /**
     * The box of the whole ellipse the arc lies on.
     */
    public BoundingBox getBounds() throws DimensionException,
                                            AbstractRationalException,
                                            IntervalOverlapException {
        // The box covers the whole ellipse, so even a short arc reports the full ellipse's bounds.
        return new BoundingBox(points[2].getX(), points[2].getY(),
                               points[3].getX(), points[3].getY());
    }
}
