/*
 * Adds an elliptical clip to a GraphicsContext from a corner position and a size passed directly.
 * doMethod casts the receiver and forwards the four arguments to clipEllipseSize. That method
 * converts each one to a unit without any arithmetic and appends an EllipseShape wrapped in a
 * ClipCommand, so the context's addChild intersects it with the current clip.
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

class ClipEllipseSizeFunction extends FourArgMethodFunction
{
    /**
     * The registering function table, set once by the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    ClipEllipseSizeFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    protected Expression clipEllipseSize(Environment env, GraphicsContext cg,
    Expression param1, Expression param2, Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    // The arguments reach EllipseShape in call order as left, top, width and height, along
	    // with the context's current default unit, which is null on a new context.
	    cg.addChild(new ClipCommand
	   (new EllipseShape(BuiltinFunctions.asUnit(param1), 
	                     BuiltinFunctions.asUnit(param2), 
			     BuiltinFunctions.asUnit(param3), 
			     BuiltinFunctions.asUnit(param4),
		    	     true, cg.defaultUnit, env)));
	} catch (DimensionException e) {
	    // Every conversion runs before the append, so an argument that fails here leaves the
	    // context unchanged.
	    throw new DimensionMismatchException("graphics.clipEllipseSize: Conformance Exception", e, this, env);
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
	return clipEllipseSize(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
