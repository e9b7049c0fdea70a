/*
 * Draws an image scaled to cover a box centred at (x, y) while keeping its aspect ratio, and lets
 * the parts outside the box overflow. doMethod casts the receiver and delegates to fillCenter.
 * fillCenter compares the image's natural aspect ratio with the box's. It matches whichever side
 * makes the image cover the box, then scales the other side in proportion. The result is added to
 * the context as a new ImageExpression, positioned so that its centre is at (x, y).
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FiveArgumentFunction;
import calrira.units.Unit;
import calrira.units.UnitMath;

class FillCenterFunction extends FiveArgumentFunction {

    private final GraphicsContext.GraphicsFunctions library;

    FillCenterFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException, DimensionMismatchException {
        super(isMethod);
        this.library = library;
    }

    protected Expression fillCenter(Environment env,
                                   GraphicsContext gel,
                                   Expression value,
                                   Expression xExpr,
                                   Expression yExpr,
                                   Expression widthExpr,
                                   Expression heightExpr) throws ExpressionException {

        try {
            // The four box values are converted inside the try, so their dimension or arithmetic
            // errors are reported through the catches below.
            Unit x = BuiltinFunctions.asUnit(xExpr);
            Unit y = BuiltinFunctions.asUnit(yExpr);
            Unit width = BuiltinFunctions.asUnit(widthExpr);
            Unit height = BuiltinFunctions.asUnit(heightExpr);
    
            if (value instanceof ImageExpression) {
                BoundingBox bb;
    
                ImageExpression imageToFit = (ImageExpression) value;
    
                Unit sWidth;
                Unit sHeight;
    
                // The natural size comes from the image's bounding box, in the same units that are
                // compared with the requested box.
                bb = imageToFit.getBounds();
                Unit naturalWidth = bb.getWidth();
                Unit naturalHeight = bb.getHeight();
                Unit naturalAspectRatio = UnitMath.divide(naturalWidth, naturalHeight);
                Unit desiredAspectRatio = UnitMath.divide(width, height);

                // Scale so the image covers the whole box, keeping its aspect ratio
                if (UnitMath.compare(naturalAspectRatio, desiredAspectRatio) < 0) {
                    sWidth = width;
                    sHeight = UnitMath.multiply(naturalHeight, UnitMath.divide(width, naturalWidth));
                } else {
                    sHeight = height;
                    sWidth = UnitMath.multiply(naturalWidth, UnitMath.divide(height, naturalHeight));
                }
    
                // Subtracting half the scaled size turns the centre into the top-left corner. With
                // x = 0 and sWidth = 80, tx is -40.
                final Unit tx = UnitMath.subtract(x, UnitMath.halve(sWidth));
                final Unit ty = UnitMath.subtract(y, UnitMath.halve(sHeight));
    
                // The new ImageExpression carries the computed position and size and is appended
                // to gel.
                gel.addChild(new ImageExpression(imageToFit, tx, ty, sWidth, sHeight));
                return VoidValue.VOID;
            } else {
                // Only ImageExpression values can be drawn this way; anything else gives an
                // ArgumentException naming its type.
                throw new ArgumentException("Invalid object type passed to graphics.fillCenter.  Type was " + value.getTypeName(), value);
            }
        } catch (DimensionException de) {
            // Dimension conflicts become DimensionMismatchException, while rational and interval
            // errors are reported as ArgumentException with their text.
            throw new DimensionMismatchException("graphics.fillCenter: Conformance Exception", de, this, env);
        } catch (AbstractRationalException are) {
            throw new ArgumentException("In graphics.draw: \n " + are.toString(), this);
        } catch (IntervalOverlapException ioe) {
            throw new ArgumentException("In graphics.draw: \n " + ioe.toString(), this);
        }
    }

    protected Expression doMethod(Environment env, Expression onThis,
                                  Expression value, Expression xExpr,
                                  Expression yExpr, Expression widthExpr,
                                  Expression heightExpr) throws ExpressionException {
        // The receiver is cast to GraphicsContext without a check.
        return fillCenter(env, (GraphicsContext) onThis, value, xExpr, yExpr, widthExpr, heightExpr);
    }

}
