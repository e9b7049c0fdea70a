/*
 * Draws an existing image value into a GraphicsContext at a given position and size. draw converts
 * the four placement arguments to Units and checks that the image argument is an ImageExpression.
 * It then appends a new ImageExpression built from the given image and that placement. Failures
 * during construction are rethrown as expression errors naming graphics.draw, and doMethod only
 * casts the context and forwards the arguments.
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

class DrawImageFunction extends calrira.function.FiveArgumentFunction {
    private final GraphicsContext.GraphicsFunctions library;

    DrawImageFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.DimensionMismatchException, calrira.expr.ArgumentException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression draw(Environment env, GraphicsContext gc, Expression ie, Expression o1, Expression o2,
 		Expression o3, Expression o4)
		throws ExpressionException
	{
		// The placement is converted before the image type is checked and outside the try block,
		// so a bad position or size is reported first and is not rewrapped.
		Unit x = BuiltinFunctions.asUnit(o1);
		Unit y = BuiltinFunctions.asUnit(o2);
		Unit w = BuiltinFunctions.asUnit(o3);
		Unit h = BuiltinFunctions.asUnit(o4);

		// Only an ImageExpression can be drawn; any other value raises an ArgumentException that
		// names its type and carries the value itself.
		if (ie instanceof ImageExpression)
		{
			try
			{
				// The given image is passed to the constructor together with the placement, and
				// the ImageExpression built from them is what the context receives.
				gc.addChild(new ImageExpression((ImageExpression) ie, x, y, w, h));
			}
			catch (calrira.errors.DimensionException e)
			{
				throw new DimensionMismatchException("graphics.draw: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
				// Rational and interval failures both become an ArgumentException prefixed with
				// the graphics.draw name.
				throw new ArgumentException("In graphics.draw: \n " + ex.toString(), this);
			}
			catch (IntervalOverlapException ex)
			{
				throw new ArgumentException("In graphics.draw: \n " + ex.toString(), this);
			}
		}
		else
			throw new ArgumentException("Invalid object type passed to graphics.draw.  Type was " + ie.getTypeName(), ie);

		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext; p3 is the image and p4 to p7 are x, y, width and height.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7) throws ExpressionException {
		return draw(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7);
	}
}
