/*
 * Draws a pixel region of an image value into a GraphicsContext at a given position and size.
 * drawImagePortion converts the placement to Units and the four pixel bounds to ints. If the image
 * argument is an ImageExpression, it appends a new ImageExpression built from the image, the
 * placement and an ImageOptions holding the pixel bounds. doMethod casts the context and forwards
 * the nine call arguments.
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

class DrawImagePortionFunction extends calrira.function.NineArgFunction {
    private final GraphicsContext.GraphicsFunctions library;

    DrawImagePortionFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.DimensionMismatchException, calrira.expr.ArgumentException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression drawImagePortion(Environment env, GraphicsContext gc, Expression ie, Expression o1, Expression o2,
 		Expression o3, Expression o4, Expression ox1, Expression oy1, Expression ox2, Expression oy2)
		throws ExpressionException
	{
		// Placement conversions run first, outside any try block, so a bad position or size is
		// reported before the pixel values are examined.
		Unit x = BuiltinFunctions.asUnit(o1);
		Unit y = BuiltinFunctions.asUnit(o2);
		Unit w = BuiltinFunctions.asUnit(o3);
		Unit h = BuiltinFunctions.asUnit(o4);
		int ox1Int;
		int oy1Int;
		int ox2Int;
		int oy2Int;
		
		try
		{
			// The pixel bounds are read in the order x1, y1, x2, y2 and go to ImageOptions in that
			// same order; a mismatch between this order and ImageOptions would swap the region's
			// corners.
			ox1Int = BuiltinFunctions.asInt(ox1);
			oy1Int = BuiltinFunctions.asInt(oy1);
			ox2Int = BuiltinFunctions.asInt(ox2);
			oy2Int = BuiltinFunctions.asInt(oy2);
		}
		catch (calrira.errors.ConformalityError ce)
		{
			throw new ArgumentException("In graphics.draw: pixel values of image " +
				"portion to be drawn should be integers.", this);
		}

		// The image type is checked only after all eight numeric arguments have been converted, so
		// numeric errors take precedence over a wrong image type.
		if (ie instanceof ImageExpression)
		{
			try
			{
				// The placement decides where and how large the image is drawn, and the
				// ImageOptions carries the pixel region for the new ImageExpression.
				gc.addChild(new ImageExpression((ImageExpression) ie, x, y, w, h,
					new ImageOptions(ox1Int, oy1Int, ox2Int, oy2Int)));
			}
			catch (calrira.errors.DimensionException e)
			{
				throw new DimensionMismatchException("graphics.draw: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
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
	 * p2 must be a GraphicsContext; p3 is the image, p4 to p7 are x, y, width and height, and p8
	 * to p11 are the pixel bounds x1, y1, x2, y2.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7, Expression p8, Expression p9, Expression p10, Expression p11) throws ExpressionException {
		return drawImagePortion(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
	}
}
