/*
 * Adds a filled rectangle to a GraphicsContext from a corner and a size. fillRectSize converts its
 * four arguments to Units inside a try block and appends a RectangleExpression that also receives
 * the context's current defaultUnit. doMethod casts the context and forwards the arguments.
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

class FillRectSizeFunction extends calrira.function.FourArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    FillRectSizeFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ArgumentException, calrira.expr.DimensionMismatchException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression fillRectSize(Environment env, GraphicsContext gc, Expression x, Expression y, Expression w, Expression h)
		throws ExpressionException
	{
		try
		{
			// The defaultUnit is read when this call runs, so only a stroke change made earlier
			// through StrokeFunction affects this rectangle; a later change leaves it as it was.
			gc.addChild(new RectangleExpression(
				BuiltinFunctions.asUnit(x),
				BuiltinFunctions.asUnit(y),
				BuiltinFunctions.asUnit(w),
				BuiltinFunctions.asUnit(h), true, gc.defaultUnit));
		}
		catch (calrira.errors.DimensionException e)
		{
			// Unit errors from the conversions or the constructor are reported as a
			// DimensionMismatchException naming graphics.fillRectSize.
			throw new DimensionMismatchException("graphics.fillRectSize: Conformance Exception",
				e, this, env);
		}
		catch (AbstractRationalException ex)
		{
			// Rational and interval failures become an ArgumentException carrying only the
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
		return fillRectSize(p1, (GraphicsContext)p2, p3, p4, p5, p6);
	}
}
