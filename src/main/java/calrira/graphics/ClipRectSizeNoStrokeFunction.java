/*
 * Adds a rectangular clip to a GraphicsContext straight from a corner and a size. clipRectSize
 * converts the four arguments to Units inside its try block and appends a ClipCommand around a
 * RectangleExpression built from them with no further arithmetic. doMethod casts the context and
 * forwards the arguments.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;

class ClipRectSizeNoStrokeFunction extends calrira.function.FourArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    ClipRectSizeNoStrokeFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ArgumentException, calrira.expr.DimensionMismatchException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression clipRectSize(Environment env, GraphicsContext gc, Expression x, Expression y, Expression w, Expression h)
		throws ExpressionException
	{
		try
		{
			// The arguments go to RectangleExpression in call order as x, y, width and height, and
			// the last argument is null, as in the other clip functions.
			gc.addChild(new ClipCommand(new RectangleExpression(
				BuiltinFunctions.asUnit(x),
				BuiltinFunctions.asUnit(y),
				BuiltinFunctions.asUnit(w),
				BuiltinFunctions.asUnit(h), true, null)));
		}
		catch (calrira.errors.DimensionException e)
		{
			// Conversion and construction errors are both caught here because they share the try
			// block; dimension errors keep the environment for reporting.
			throw new DimensionMismatchException("graphics.clipRectSize: Conformance Exception",
				e, this, env);
		}
		catch (AbstractRationalException ex)
		{
			// Rational and interval failures are reported as an ArgumentException holding only the
			// original exception's text.
			throw new ArgumentException(ex.toString(), this);
		}
		catch (IntervalOverlapException ex)
		{
			throw new ArgumentException(ex.toString(), this);
		}
		
		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext; p3 to p6 are x, y, width and height.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6) throws ExpressionException {
		return clipRectSize(p1, (GraphicsContext)p2, p3, p4, p5, p6);
	}
}
