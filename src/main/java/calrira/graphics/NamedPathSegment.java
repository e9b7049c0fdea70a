package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;

/**
 * A path segment of one of the PathSegment types, made of its points and
 * no extra data.
 */
public class NamedPathSegment implements PathSegment {

    private final String type;

    /**
     * The points; null for a segment without points (close).
     */
    private final CalriraPoint[] points;

    public NamedPathSegment(String type, CalriraPoint[] points) {
        this.type = type;
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public int getPointCount() {
        return (points == null) ? 0 : points.length;
    }

    public CalriraPoint getPoint(int n) {
        // A segment without points has a null array, so any n throws here.
        return points[n];
    }

    /**
     * The last point, or null for a segment without points.
     */
    public CalriraPoint getEndPoint() {
        return (points == null || points.length == 0) ? null : points[points.length - 1];
    }

    public Object getExtraData() {
        return null;
    }

    public boolean isCurve() {
        // Compared with ==, so type must be the very String of the PathSegment constant. An equal
        // string built elsewhere does not match.
        return type == SEG_QUAD || type == SEG_CUBIC || type == SEG_ELLIPSE;
    }

    /**
     * An ellipse is bounded by the box of its two corners.
     */
    public boolean hasBounds() {
        return type == SEG_ELLIPSE;
    }

    /**
     * The box of the points, or null if there are none.
     */
    public BoundingBox getBounds() throws DimensionException,
                                            AbstractRationalException,
                                            IntervalOverlapException {
        BoundingBox bb = null;
        for (int i = 0; i < getPointCount(); i++) {
            CalriraPoint p = points[i];
            // The first point starts a box of zero size, and each later point widens it.
            bb = (bb == null) ? new BoundingBox(p.getX(), p.getY(), p.getX(), p.getY())
                              : bb.includePoint(p);
        }
        return bb;
    }
}
