/*
 * Adds a filled ellipse to a GraphicsContext from a corner position and a size passed directly.
 * doMethod casts the receiver and forwards the four arguments to fillEllipseSize. That method
 * converts each one to a unit and appends the resulting EllipseShape with no arithmetic, which
 * makes it the plainest of the ellipse variants.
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

class FillEllipseSizeFunction extends FourArgMethodFunction
{
    /**
     * The registering function table, set once by the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    FillEllipseSizeFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    protected Expression fillEllipseSize(Environment env, GraphicsContext cg,
    Expression param1, Expression param2, Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    // The arguments pass through in call order as left, top, width and height, together with
	    // the context's current default unit.
	    cg.addChild(new EllipseShape(
		BuiltinFunctions.asUnit(param1), 
		BuiltinFunctions.asUnit(param2), 
		BuiltinFunctions.asUnit(param3), 
		BuiltinFunctions.asUnit(param4),
		true, cg.defaultUnit, env));
	} catch (DimensionException e) {
	    // All four conversions finish before addChild runs, so a failure here leaves the context
	    // unchanged.
	    throw new DimensionMismatchException("graphics.fillEllipseSize: Conformance Exception", e, this, env);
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
	return fillEllipseSize(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
