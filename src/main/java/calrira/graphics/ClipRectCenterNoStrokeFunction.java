/*
 * Adds a rectangular clip to a GraphicsContext from a center point and a size. clipRectCenter
 * converts its four arguments to Units and moves from the center to the upper-left corner by
 * subtracting half the width and height. It then appends a ClipCommand wrapping a
 * RectangleExpression with that corner and size. doMethod only casts the context and forwards the
 * arguments.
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
import calrira.units.Unit;
import calrira.units.UnitMath;

class ClipRectCenterNoStrokeFunction extends calrira.function.FourArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    ClipRectCenterNoStrokeFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ArgumentException, calrira.expr.DimensionMismatchException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression clipRectCenter(Environment env, GraphicsContext gc, Expression centerx, Expression centery, Expression w, Expression h)
		throws ExpressionException
	{
		try
		{
			// Unlike the add functions, the conversions are inside the try block, so their unit
			// errors are rewrapped like those of the arithmetic.
			Unit cx = BuiltinFunctions.asUnit(centerx);
			Unit cy = BuiltinFunctions.asUnit(centery);
			Unit width = BuiltinFunctions.asUnit(w);
			Unit height = BuiltinFunctions.asUnit(h);

			Unit hw = UnitMath.halve(width);
			Unit hh = UnitMath.halve(height);
			// The corner is the center minus half the size: center x 10 with width 4 gives left 8,
			// and center y 6 with height 2 gives top 5.
			Unit l = UnitMath.subtract(cx, hw);
			Unit t = UnitMath.subtract(cy, hh);
			// The last RectangleExpression argument is null here, whereas FillRectSizeFunction
			// passes the context's defaultUnit at this position.
			gc.addChild(new ClipCommand(new RectangleExpression(l, t, width, height, true, null)));
		}
		catch (calrira.errors.DimensionException e)
		{
			throw new DimensionMismatchException("graphics.clipRectCenter: Conformance Exception",
				e, this, env);
		}
		catch (AbstractRationalException ex)
		{
			// Both rational and interval failures become an ArgumentException carrying only the
			// original exception's text, without a function name prefix.
			throw new ArgumentException(ex.toString(), this);
		}
		catch (IntervalOverlapException ex)
		{
			throw new ArgumentException(ex.toString(), this);
		}
		
		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext; p3 to p6 are center x, center y, width and height.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6) throws ExpressionException {
		return clipRectCenter(p1, (GraphicsContext)p2, p3, p4, p5, p6);
	}
}
