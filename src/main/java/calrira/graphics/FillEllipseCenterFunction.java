/*
 * Adds a filled ellipse to a GraphicsContext from its center and its size. doMethod casts the
 * receiver and passes the four arguments to fillEllipseCenter. That method converts them to units
 * and moves the center to the top-left corner of the bounding rectangle. The EllipseShape is then
 * appended as itself, not wrapped in a ClipCommand as the clip functions wrap it, so it does not
 * change the context's clip stack.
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

class FillEllipseCenterFunction extends FourArgMethodFunction
{
    /**
     * The registering function table, set once by the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    FillEllipseCenterFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    protected Expression fillEllipseCenter(Environment env, GraphicsContext cg,
    Expression param1, Expression param2, Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    // The first two arguments are the center; left and top hold the corner only after the
	    // subtraction below.
	    Unit left = BuiltinFunctions.asUnit(param1);
	    Unit top = BuiltinFunctions.asUnit(param2);
	    Unit width =  BuiltinFunctions.asUnit(param3);
	    Unit height = BuiltinFunctions.asUnit(param4);

	    // A center of 0, 0 with width 8 and height 2 gives halves of 4 and 1, which puts the
	    // corner at -4, -1.
	    Unit halfWidth = UnitMath.halve(width);
	    Unit halfHeight = UnitMath.halve(height);
	    left = UnitMath.subtract(left, halfWidth);
	    top = UnitMath.subtract(top, halfHeight);
	    cg.addChild(new EllipseShape(left, top, width, height, true, cg.defaultUnit, env));
	} catch (DimensionException e) {
	    // Conversion failures become dimension or argument exceptions, raised before anything is
	    // appended to the context.
	    throw new DimensionMismatchException("graphics.fillEllipseCenter: Conformance Exception", e, this, env);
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
	return fillEllipseCenter(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
