/*
 * Adds an elliptical clip to a GraphicsContext from the coordinates of its four edges. doMethod
 * casts the receiver to GraphicsContext and hands all four arguments to clipEllipseSides. That
 * method converts them to units, derives the width and height, wraps an EllipseShape in a
 * ClipCommand and appends it. GraphicsContext.addChild then intersects the new clip with any clip
 * already on the context's stack.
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

class ClipEllipseSidesFunction extends FourArgMethodFunction
{
    /**
     * The function table that constructed and registered this method, set once in the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    ClipEllipseSidesFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    protected Expression clipEllipseSides(Environment env, GraphicsContext cg,
    Expression param1, Expression param2, Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    Unit left = BuiltinFunctions.asUnit(param1);
	    // Arguments arrive as left, top, right, bottom, so the second and fourth give the vertical
	    // edges.
	    Unit right = BuiltinFunctions.asUnit(param3);
	    Unit top = BuiltinFunctions.asUnit(param2);
	    Unit bottom = BuiltinFunctions.asUnit(param4);
	    // Width and height are differences of opposite edges: left 1, top 2, right 5, bottom 8
	    // gives width 4 and height 6.
	    Unit width = UnitMath.subtract(right, left);
	    Unit height = UnitMath.subtract(bottom, top);
	    cg.addChild(new ClipCommand
	 (new EllipseShape(left, top, width, height, true, cg.defaultUnit, env)));
	} catch (DimensionException e) {
	    // A unit mismatch becomes a dimension error tagged with the method name; numeric and
	    // interval failures become argument errors that carry the original message.
	    throw new DimensionMismatchException("graphics.clipEllipseSides: Conformance Exception", e, this, env);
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
	return clipEllipseSides(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
