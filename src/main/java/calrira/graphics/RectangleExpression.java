/*
 * A rectangle graphics expression whose geometry is kept in the base class's primary bounds and
 * optional secondary bounds. draw passes values from the primary bounds and the fill flag to the
 * view's drawRectangle. scaleAndTranslate returns a new rectangle in which both boxes are adjusted
 * by the same scale and translation, and leaves this one unchanged.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.units.Unit;

/*
* This is a rectangle.
 */
public class RectangleExpression extends BaseGraphicsExpression implements
                                                                BoundedShape {

    public static  final String RECTANGLE_EXPRESSION_NAME = "RectangleExpression";
    /**
     * The checked dimension, numeric and overlap exceptions come from the base constructor that
     * builds the bounds from these units.
     */
    public RectangleExpression(
            Unit x,
            Unit y,
            Unit width,
            Unit height,
            boolean filled,
            Unit stroke) throws DimensionException,
                              AbstractRationalException,
                              IntervalOverlapException {
        super(x, y, width, height, filled, stroke);
    }

    public RectangleExpression(BoundingBox bounds, BoundingBox secondaryBounds, boolean filled)
            throws
                DimensionException,
                AbstractRationalException,
                IntervalOverlapException {
        super(bounds, secondaryBounds, filled);
    }

    /**
     * Only the primary bounds are drawn; the secondary bounds play no part in drawing.
     */
    public void draw(GraphicsView view) {
        view.drawRectangle(
                bounds.getRight(),
                bounds.getTop(),
                bounds.getWidth(),
                bounds.getHeight(),
                isFilled());
    }

    /**
     * A null secondary box stays null in the copy. Otherwise both boxes are adjusted with the same
     * factors, and the new rectangle keeps this one's fill flag.
     */
    public RectangleExpression transformedCopy(
            final Unit scaleX,
            final Unit scaleY,
            final Unit translateX,
            final Unit translateY) throws AbstractRationalException, DimensionException,
                                           IntervalOverlapException {

        BoundingBox b = this.secondaryBounds;
        if (b != null) {
            b = b.adjust(scaleX, scaleY, translateX, translateY);
        }

        return new RectangleExpression(bounds.adjust(
                    scaleX,
                    scaleY,
                    translateX,
                    translateY), b, isFilled());
    }

    public String getTypeName() {
        return RECTANGLE_EXPRESSION_NAME;
    }

    /**
     * Delegates so that callers going through BoundedShape still get a RectangleExpression back.
     */
    @Override
    public BoundedShape scaleAndTranslate(
            final Unit scaleX,
            final Unit scaleY,
            final Unit translateX,
            final Unit translateY) throws AbstractRationalException, DimensionException,
                                           IntervalOverlapException {
        return transformedCopy(scaleX, scaleY, translateX, translateY);
    }

}
