/*
 * Adds a rectangular clip to a GraphicsContext, given the rectangle's center and its size.
 * doMethod casts the receiver and forwards the four arguments to clipRectCenter. That method
 * converts them to units and shifts the center back by half the width and half the height to reach
 * the top-left corner. It then appends a ClipCommand around a RectangleExpression, and the
 * context's addChild intersects that clip with any earlier one.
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

class ClipRectCenterFunction extends FourArgMethodFunction
{
    /**
     * The registering function table, set once by the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    ClipRectCenterFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    protected Expression clipRectCenter(Environment env, GraphicsContext cg,
    Expression param1, Expression param2, Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    Unit left = BuiltinFunctions.asUnit(param1);
	    // Until they are shifted below, left and top hold the center point rather than a corner.
	    Unit top = BuiltinFunctions.asUnit(param2);
	    Unit width = BuiltinFunctions.asUnit(param3);
	    Unit height = BuiltinFunctions.asUnit(param4);

	    // A center of 10, 20 with size 6 by 4 gives halves of 3 and 2, so the corner is 7, 18 and
	    // the size passes through unchanged.
	    Unit halfWidth = UnitMath.halve(width);
	    Unit halfHeight = UnitMath.halve(height);
	    left = UnitMath.subtract(left, halfWidth);
	    top = UnitMath.subtract(top, halfHeight);
	    cg.addChild(new ClipCommand
	   (new RectangleExpression(left, top, width, height, true, cg.defaultUnit)));
	} catch (DimensionException e) {
	    // Unit mismatches map to dimension errors and numeric or interval failures map to argument
	    // errors; in every case nothing is appended.
	    throw new DimensionMismatchException("graphics.clipRectCenter: Conformance Exception", e, this, env);
	} catch (AbstractRationalException e) {
	    throw new ArgumentException(e.toString(), this);
	} catch (IntervalOverlapException e) {
	    throw new ArgumentException(e.toString(), this);
	}
	return VoidValue.VOID;
    }
    protected Expression doMethod(Environment env, Expression instance,
    Expression a1, Expression a2, Expression a3, Expression a4)
	throws ExpressionException
    {
	return clipRectCenter(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
