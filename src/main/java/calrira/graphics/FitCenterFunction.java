/*
 * Draws an image scaled to fit entirely inside a box centred at (x, y) while keeping its aspect
 * ratio, so empty margins may be left on one axis. doMethod casts the receiver and delegates to
 * fitCenter. fitCenter compares the image's natural aspect ratio with the box's, matches the
 * limiting side, and scales the other side in proportion. It then appends a new ImageExpression
 * whose centre is at (x, y).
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

class FitCenterFunction extends FiveArgumentFunction {

    private final GraphicsContext.GraphicsFunctions library;

    FitCenterFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException, DimensionMismatchException {
        super(isMethod);
        this.library = library;
    }

    protected Expression fitCenter(Environment env,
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
    
                // The natural width and height come from the image's bounding box.
                bb = imageToFit.getBounds();
                Unit naturalWidth = bb.getWidth();
                Unit naturalHeight = bb.getHeight();
                Unit naturalAspectRatio = UnitMath.divide(naturalWidth, naturalHeight);
                Unit desiredAspectRatio = UnitMath.divide(width, height);
                // Scale so the whole image fits inside the box, keeping its aspect ratio
                if (UnitMath.compare(naturalAspectRatio, desiredAspectRatio) > 0) {
                    sWidth = width;
                    sHeight = UnitMath.multiply(naturalHeight, UnitMath.divide(width, naturalWidth));
                } else {
                    sHeight = height;
                    sWidth = UnitMath.multiply(naturalWidth, UnitMath.divide(height, naturalHeight));
                }
    
                // Half the scaled size is subtracted to get the top-left corner. With y = 0 and
                // sHeight = 20, ty is -10.
                final Unit tx = UnitMath.subtract(x, UnitMath.halve(sWidth));
                final Unit ty = UnitMath.subtract(y, UnitMath.halve(sHeight));
    
                // The positioned and sized copy is appended to gel as a new ImageExpression.
                gel.addChild(new ImageExpression(imageToFit, tx, ty, sWidth, sHeight));
                return VoidValue.VOID;
            } else {
                // Only ImageExpression values are accepted; anything else gives an
                // ArgumentException naming its type.
                throw new ArgumentException("Invalid object type passed to graphics.fitCenter.  Type was " + value.getTypeName(), value);
            }
        } catch (DimensionException de) {
            // Dimension conflicts become DimensionMismatchException, while rational and interval
            // errors are reported as ArgumentException with their text.
            throw new DimensionMismatchException("graphics.fitCenter: Conformance Exception", de, this, env);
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
        return fitCenter(env, (GraphicsContext) onThis, value, xExpr, yExpr, widthExpr, heightExpr);
    }

}
