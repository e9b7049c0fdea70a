/*
 * An ellipse that draws itself by handing the view its box's corner, width and height with the
 * fill flag. It can also be scaled and moved, which yields a new ellipse and leaves this one
 * unchanged. The main box and the optional secondary box are stored by BaseGraphicsExpression.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.Unit;

/*
 * An ellipse, given by the box it fits in.
 */
public class EllipseShape extends BaseGraphicsExpression implements BoundedShape {

    public static final String ELLIPSE_SHAPE_NAME = "EllipseShape";

    public EllipseShape(Unit x, Unit y, Unit width, Unit height, boolean filled,
                        Unit stroke, Environment env)
            throws DimensionException, AbstractRationalException, IntervalOverlapException {
        super(x, y, width, height, filled, stroke);
    }

    public EllipseShape(BoundingBox bounds, BoundingBox secondaryBounds, boolean filled)
            throws DimensionException, AbstractRationalException, IntervalOverlapException {
        super(bounds, secondaryBounds, filled);
    }

    /**
     * The corner passed is the box's right edge with its top, the same corner
     * Graphics2DRenderingDelegate uses when it clips to an ellipse.
     */
    public void draw(GraphicsView view) {
        view.drawEllipse(
                bounds.getRight(),
                bounds.getTop(),
                bounds.getWidth(),
                bounds.getHeight(),
                isFilled());
    }

    public String getTypeName() {
        return ELLIPSE_SHAPE_NAME;
    }

    /**
     * The secondary box is adjusted only when present; a null one stays null in the new shape, and
     * the fill flag is carried over.
     */
    public BoundedShape scaleAndTranslate(Unit scaleX, Unit scaleY, Unit translateX, Unit translateY)
            throws AbstractRationalException, DimensionException, IntervalOverlapException {
        BoundingBox b = secondaryBounds;
        if (b != null) {
            b = b.adjust(scaleX, scaleY, translateX, translateY);
        }
        return new EllipseShape(bounds.adjust(scaleX, scaleY, translateX, translateY), b, isFilled());
    }
}
