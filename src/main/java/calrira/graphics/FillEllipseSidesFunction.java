/*
 * Adds a filled ellipse to a GraphicsContext from the coordinates of its four edges. doMethod
 * casts the receiver and passes the arguments to fillEllipseSides. That method converts them to
 * units, turns the edge pairs into a width and a height, and appends an EllipseShape directly
 * rather than inside a ClipCommand.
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

class FillEllipseSidesFunction extends FourArgMethodFunction
{
    /**
     * The registering function table, set once by the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    FillEllipseSidesFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    protected Expression fillEllipseSides(Environment env, GraphicsContext cg,
    Expression param1, Expression param2, Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    Unit left = BuiltinFunctions.asUnit(param1);
	    // The arguments come as left, top, right, bottom, so the third one pairs with the first.
	    Unit right = BuiltinFunctions.asUnit(param3);
	    Unit top = BuiltinFunctions.asUnit(param2);
	    Unit bottom = BuiltinFunctions.asUnit(param4);
	    // Left 2, top 3, right 10, bottom 7 gives width 8 and height 4; the corner stays at left
	    // and top.
	    Unit width = UnitMath.subtract(right, left);
	    Unit height = UnitMath.subtract(bottom, top);
	    cg.addChild(new EllipseShape(left, top, width, height, true, cg.defaultUnit, env));
	} catch (DimensionException e) {
	    // Unit mismatches become dimension errors tagged with the method name; numeric and
	    // interval failures become argument errors.
	    throw new DimensionMismatchException("graphics.fillEllipseSides: Conformance Exception", e, this, env);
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
	return fillEllipseSides(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
