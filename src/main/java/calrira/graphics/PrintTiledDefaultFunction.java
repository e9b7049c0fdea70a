/*
 * Prints a GraphicsContext's graphics across a grid of pages as a two-argument method. doMethod
 * casts the receiver and delegates to printTiledDefault. That method checks print permission and
 * converts the two page counts to ints. It then asks the graphics view factory for a tiling
 * printer view configured by a ScaledElement.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class PrintTiledDefaultFunction extends AbstractTwoArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	PrintTiledDefaultFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3 {
		super( pure );
		f_ = f;
	}

	protected Expression printTiledDefault(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr)
	throws ExpressionException, SecurityException {
		// Check permissions -- do we have permission to print?
		env.getSecurityHelper().checkPrintPrinters();

		try {	
			// The arguments are the page counts along x and y. No unit is given, in contrast to
			// the three-argument variant.
			ScaledElement ro = new ScaledElement(BuiltinFunctions.asInt(xExpr), BuiltinFunctions.asInt(yExpr));
			// Created inside the try, so only a ConformalityError from either asInt call is turned
			// into the page-count message.
			env.getGraphicsViewFactory().createView("TilingPrinter", dc.getGraphics(), env, "Print Job", ro);
			
			return VoidValue.VOID;
		} catch (ConformalityError cee) {
			// The message shows both arguments as the environment formats them, for example [2.5,
			// 3] when a count is not an integer.
			throw new ArgumentException("graphics.printTiled:  page counts must be dimensionless integers.  Arguments were [" + env.format(xExpr) + ", " + env.format(yExpr) + "]", this);
		}
	}
			
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return printTiledDefault(env, dc, xExpr, yExpr);
	}

}
