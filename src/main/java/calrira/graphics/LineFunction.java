/*
 * Adds a straight line segment to a GraphicsContext from four coordinate arguments. doMethod casts
 * the receiver and hands the arguments to line. That method converts each one with
 * BuiltinFunctions.asUnit and appends one LineShape built in argument order with the context's
 * default unit, doing no arithmetic on the coordinates.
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

class LineFunction extends FourArgMethodFunction
{
    /**
     * The registering function table, set once by the constructor.
     */
    private final GraphicsContext.GraphicsFunctions owner;

    LineFunction(GraphicsContext.GraphicsFunctions o, boolean allowReflective)
	throws ArgumentException, DimensionMismatchException
    {
	super(allowReflective);
	owner = o;
    }

    /**
     * Appends one LineShape to the list. Conversion or conformance errors become Calrira argument or
     * dimension exceptions, and the call returns void.
     */
    protected Expression line(Environment env, GraphicsContext cg,
    Expression param1, Expression param2,
    Expression param3, Expression param4)
	throws ExpressionException
    {
	try {
	    // All four conversions run before the append, so an argument that cannot become a unit
	    // leaves the context unchanged.
	    cg.addChild(new LineShape(
		BuiltinFunctions.asUnit(param1), 
		BuiltinFunctions.asUnit(param2), 
		BuiltinFunctions.asUnit(param3), 
		BuiltinFunctions.asUnit(param4),
		cg.defaultUnit));
	} catch (DimensionException e) {
	    // The dimension error names graphics.line so that the user can see which call failed.
	    throw new DimensionMismatchException("graphics.line: Conformance Exception", e, this, env);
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
	// The cast relies on the receiver being a GraphicsContext, whose getFunctions returns the
	// table this method is registered in.
	return line(env, (GraphicsContext) instance, a1, a2, a3, a4);
    }
    
}
