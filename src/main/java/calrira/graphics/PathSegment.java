package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;

/**
 * A piece of a path, made of points and optional extra data, whose type is
 * given by one of the segment type strings below.
 */
public interface PathSegment {
    // Constants for segment types.
    public final static String SEG_MOVE  = (String) "moveTo";
    public final static String SEG_CLOSE = (String) "close";
    public final static String SEG_LINE  = (String) "line";
    public final static String SEG_QUAD  = (String) "quadratic";
    public final static String SEG_CUBIC = (String) "cubic";
    public final static String SEG_ELLIPSE = (String) "ellipse";
    public final static String SEG_ARC = (String) "ellipticalArc";


    /**
     * Returns one of the SEG_ constants above. The point count and the meaning of the extra data
     * depend on this type.
     */
    public String getType();

    /**
     * Returns the number of points for this segment.
     */
    public int getPointCount();


    /**
     * Get the point at the given index.
     */
    public CalriraPoint getPoint(int n);


    /**
     * The point where this segment ends, which is where the next segment starts.
     */
    public CalriraPoint getEndPoint();


    /**
     * Get extra data (could be null).
     */
    public Object getExtraData();


    public boolean isCurve();


    /**
     * True if the segment's extent is its own box (getBounds) rather than
     * the box of its points.
     */
    public boolean hasBounds();


    /**
     * Bounds are built from unit values, so unit and interval errors can be thrown.
     */
    public BoundingBox getBounds() throws DimensionException, 
						    AbstractRationalException, 
						    IntervalOverlapException;
}
