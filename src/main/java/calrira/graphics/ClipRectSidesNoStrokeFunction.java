/*
 * Adds a rectangular clip to a GraphicsContext from its four sides. clipRectSides converts the
 * sides to Units and takes the width and height as the differences right minus left and bottom
 * minus top. It then appends a ClipCommand around a RectangleExpression anchored at left and top.
 * doMethod casts the context and forwards the four side arguments.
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

class ClipRectSidesNoStrokeFunction extends calrira.function.FourArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    ClipRectSidesNoStrokeFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ArgumentException, calrira.expr.DimensionMismatchException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression clipRectSides(Environment env, GraphicsContext gc, Expression left, Expression top, Expression right, Expression bottom)
		throws ExpressionException
	{
		try
		{
			// The sides are converted in the order left, right, top, bottom, so the first failing
			// one in that order is the one reported.
			Unit l = BuiltinFunctions.asUnit(left);
			Unit r = BuiltinFunctions.asUnit(right);
			Unit t = BuiltinFunctions.asUnit(top);
			Unit b = BuiltinFunctions.asUnit(bottom);

			// The size comes from subtracting the near side from the far side: left 2 and right 10
			// give width 8, and top 3 and bottom 3 give height 0.
			Unit w = UnitMath.subtract(r, l);
			Unit h = UnitMath.subtract(b, t);
			// The rectangle is anchored at left and top with the derived size; as in the other
			// clip functions, the last argument is null rather than the context's defaultUnit.
			gc.addChild(new ClipCommand(new RectangleExpression(l, t, w, h, true, null)));
		}
		catch (calrira.errors.DimensionException e)
		{
			// Sides with incompatible units fail in the subtraction and are reported as a
			// DimensionMismatchException naming graphics.clipRectSides.
			throw new DimensionMismatchException("graphics.clipRectSides: Conformance Exception",
				e, this, env);
		}
		catch (AbstractRationalException ex)
		{
			throw new ArgumentException(ex.toString(), this);
		}
		catch (IntervalOverlapException ex)
		{
			throw new ArgumentException(ex.toString(), this);
		}
		
		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext; p3 to p6 are left, top, right and bottom in call order.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6) throws ExpressionException {
		return clipRectSides(p1, (GraphicsContext)p2, p3, p4, p5, p6);
	}
}
