/*
 * Draws a pixel sub-rectangle (x1, y1)–(x2, y2) of an image, scaled to fit entirely inside a box
 * centred at (x, y) while keeping the sub-rectangle's aspect ratio. doMethod casts the receiver
 * and delegates to fitCenterPortion. That method first converts the four pixel coordinates to
 * ints, and rejects any that are not integers. It then works out the aspect ratio from the
 * portion's pixel size and picks the limiting side in the same way as fitCenter. The crop
 * rectangle travels to the new ImageExpression inside an ImageOptions.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.NineArgFunction;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** fitCenter a portion of the ImageExpression.
 */
class FitCenterPortionFunction extends NineArgFunction {

    private final GraphicsContext.GraphicsFunctions library;

    FitCenterPortionFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws DimensionMismatchException, ArgumentException {
        super(isMethod);
        this.library = library;
    }


    protected Expression fitCenterPortion(Environment env,
                                   GraphicsContext gel,
                                   Expression value,
                                   Expression xExpr,
                                   Expression yExpr,
                                   Expression widthExpr,
                                   Expression heightExpr,
                                   Expression x1Expr,
                                   Expression y1Expr,
                                   Expression x2Expr,
                                   Expression y2Expr) throws ExpressionException {

        // Pixel coordinates are plain ints, kept apart from the unit-valued box arguments.
        int x1, y1, x2, y2;

        // Make sure pixel coords are integers.
        try {
            // asInt raises ConformalityError for a value that is not an integer. The catch below
            // turns that into an ArgumentException before any box argument is read.
            x1 = BuiltinFunctions.asInt(x1Expr);
            y1 = BuiltinFunctions.asInt(y1Expr);
            x2 = BuiltinFunctions.asInt(x2Expr);
            y2 = BuiltinFunctions.asInt(y2Expr);
        } catch (ConformalityError ce) {
            throw new ArgumentException("In graphics.fitCenter: " +
                "pixel values of image portion to be drawn " +
                "should be integers.", this);
        }
        
        // The box arguments are converted only after the pixel coordinates have passed.
        try {
            Unit x = BuiltinFunctions.asUnit(xExpr);
            Unit y = BuiltinFunctions.asUnit(yExpr);
            Unit width = BuiltinFunctions.asUnit(widthExpr);
            Unit height = BuiltinFunctions.asUnit(heightExpr);
    
            if (value instanceof ImageExpression) {
                ImageExpression imageToFit = (ImageExpression) value;

                // Size of the drawn portion in pixels
                SimpleUnit pixelWidth = SimpleUnit.of(x2 - x1);
                // The differences are used as they are, so the portion size is positive only when
                // x2 > x1 and y2 > y1. Equal coordinates give a zero size, which reaches the
                // division just below.
                SimpleUnit pixelHeight = SimpleUnit.of(y2 - y1);


                // The ratio is built from the pixel counts, so the choice of side depends only on
                // the portion's shape.
                Unit naturalAspectRatio = UnitMath.divide(pixelWidth, pixelHeight);
                Unit desiredAspectRatio = UnitMath.divide(width, height);

                Unit sWidth;
                Unit sHeight;


                // Example: portion (0,0)–(30,60) is 30×60 (ratio 0.5) and the box is 100×50 (ratio
                // 2). Since 0.5 > 2 is false, the height is 50 and the width is 30·(50/60) = 25,
                // leaving margins left and right.
                if (UnitMath.compare(naturalAspectRatio, desiredAspectRatio) > 0) {
                    sWidth = width;
                    sHeight = UnitMath.multiply(pixelHeight, UnitMath.divide(width, pixelWidth));
                } else {
                    sHeight = height;
                    sWidth = UnitMath.multiply(pixelWidth, UnitMath.divide(height, pixelHeight));
                }
    
                // The centre is converted to the top-left corner. With x = 0 and sWidth = 25, tx
                // is -12.5.
                final Unit tx = UnitMath.subtract(x, UnitMath.halve(sWidth));
                final Unit ty = UnitMath.subtract(y, UnitMath.halve(sHeight));
    
                // ImageOptions passes the original pixel rectangle, so only that portion of the
                // image is drawn.
                gel.addChild(new ImageExpression(imageToFit, tx, ty, sWidth, sHeight, new ImageOptions(x1, y1, x2, y2)));
                return VoidValue.VOID;
            } else {
                // Non-image values are rejected with their type name.
                throw new ArgumentException("Invalid object type passed to graphics.fitCenter.  Type was " + value.getTypeName(), value);
            }
        } catch (DimensionException de) {
            // Unit dimension errors become DimensionMismatchException, while rational and interval
            // errors become ArgumentException.
            throw new DimensionMismatchException("graphics.fitCenter: Conformance Exception", de, this, env);
        } catch (AbstractRationalException are) {
            throw new ArgumentException("In graphics.draw: \n " + are.toString(), this);
        } catch (IntervalOverlapException ioe) {
            throw new ArgumentException("In graphics.draw: \n " + ioe.toString(), this);
        }
    }

    protected Expression doMethod(Environment env, Expression onThis,
                                    Expression value,
                                    Expression xExpr,
                                    Expression yExpr,
                                    Expression widthExpr,
                                    Expression heightExpr,
                                    Expression x1Expr,
                                    Expression y1Expr,
                                    Expression x2Expr,
                                    Expression y2Expr) throws ExpressionException {
        // The receiver is cast to GraphicsContext and the eleven values are passed on in the same
        // order.
        return fitCenterPortion(env, (GraphicsContext) onThis, value, xExpr, yExpr, widthExpr, heightExpr, x1Expr, y1Expr, x2Expr, y2Expr);
    }

}
