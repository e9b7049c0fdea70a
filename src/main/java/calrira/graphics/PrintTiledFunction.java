/*
 * Prints a GraphicsContext's graphics across a grid of pages with an explicit unit, as a
 * three-argument method. doMethod casts the receiver and delegates to printTiled. That method
 * checks print permission and converts the unit and the two page counts. It builds a ScaledElement
 * carrying all three and asks the graphics view factory for a tiling printer view.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.units.Unit;
import calrira.function.BuiltinFunctions;

class PrintTiledFunction extends AbstractThreeArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	PrintTiledFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, ExpressionException3 {
		super( pure );
		f_ = f;
	}

	protected Expression printTiled(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr, Expression defaultUnitExpr)
	throws ExpressionException, SecurityException {
		// Check permissions -- do we have permission to print?
		env.getSecurityHelper().checkPrintPrinters();

		try {
			// The unit is converted first, so a failure here comes before any page count is looked
			// at.
			Unit defaultUnit = BuiltinFunctions.asUnit(defaultUnitExpr);
			
			// The page counts are converted x first, then y. Together with the unit they configure
			// the tiling.
			ScaledElement ro = new ScaledElement(BuiltinFunctions.asInt(xExpr), BuiltinFunctions.asInt(yExpr),
				defaultUnit);
			env.getGraphicsViewFactory().createView("TilingPrinter", dc.getGraphics(), env, "Print Job", ro);
			
			return VoidValue.VOID;
		} catch (ConformalityError cee) {
			// This handler covers all three conversions in the try block. Its message reports only
			// the two page-count arguments.
			throw new ArgumentException("graphics.printTiled:  page counts must be dimensionless integers.  Arguments were [" + env.format(xExpr) + ", " + env.format(yExpr) + "]", this);
		}
	}
		
	/**
	 * Three arguments: x page count, y page count, then unit.
	 */
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr, Expression defaultUnitExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return printTiled(env, dc, xExpr, yExpr, defaultUnitExpr);
	}

}
