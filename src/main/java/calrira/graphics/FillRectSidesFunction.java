/*
 * Adds a filled rectangle to the receiving GraphicsContext, given two opposite corners instead of
 * a corner and a size. doMethod casts the receiver and calls fillRectSides. That method converts
 * the four corners to units and takes the width and height as x2 − x1 and y2 − y1. It then appends
 * a RectangleExpression anchored at (x1, y1) and passes on the context's default unit.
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
import calrira.function.FourArgMethodFunction;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** Draws a filled rectangle with opposite corners (x1, y1) and (x2, y2) */
class FillRectSidesFunction extends FourArgMethodFunction {

    private final GraphicsContext.GraphicsFunctions library;

    FillRectSidesFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException, DimensionMismatchException {
        super(isMethod);
        this.library = library;
    }


    protected Expression fillRectSides(Environment env, GraphicsContext gel,
                                       Expression x1, Expression y1,
                                       Expression x2, Expression y2) throws ExpressionException {
        try {
            // All four coordinates are converted inside the try, so conformance and arithmetic
            // errors are reported through the catches below.
            Unit ux1 = BuiltinFunctions.asUnit(x1);
            Unit ux2 = BuiltinFunctions.asUnit(x2);
            Unit uy1 = BuiltinFunctions.asUnit(y1);
            Unit uy2 = BuiltinFunctions.asUnit(y2);

            // The sign is kept rather than normalised. Corners (2, 3) and (5, 1) give width 3 and
            // height -2, anchored at (2, 3).
            Unit width = UnitMath.subtract(ux2, ux1);
            Unit height = UnitMath.subtract(uy2, uy1);
    
            // gel.defaultUnit is handed to the rectangle together with the computed origin and
            // size.
            gel.addChild(new RectangleExpression(ux1, uy1, width, height, true, gel.defaultUnit));
    
            return VoidValue.VOID;
        } catch (DimensionException de) {
            // Dimension conflicts, such as mixing lengths with other dimensions, become
            // DimensionMismatchException. The other failures become ArgumentException carrying
            // only the original text.
            throw new DimensionMismatchException("graphics.fillRectSides: Conformance Exception", de, this, env);
        } catch (AbstractRationalException are) {
            throw new ArgumentException(are.toString(), this);
        } catch (IntervalOverlapException ioe) {
            throw new ArgumentException(ioe.toString(), this);
        }
    }

    protected Expression doMethod(Environment env, Expression onThis,
                                  Expression x1, Expression y1, Expression x2,
                                  Expression y2) throws ExpressionException {
        // The receiver is cast to GraphicsContext without a check.
        return fillRectSides(env, (GraphicsContext) onThis, x1, y1, x2, y2);
    }

}
