/*
 * Opens an on-screen view of a GraphicsContext's graphics at a given width, height and unit, as a
 * three-argument method. doMethod casts the receiver and delegates to showSizeWithUnit. That
 * method converts the arguments, fills a ShowOptions with all three values and passes it to the
 * graphics view factory.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.units.Unit;
import calrira.function.BuiltinFunctions;

/**
* Shows the graphics with the given size and unit.  This simply chains
* to the environment's graphics view factory.
*/

class ShowSizeWithUnitFunction extends AbstractThreeArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	ShowSizeWithUnitFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3, ArgumentException {
		super( pure );
		f_ = f;
	}

	protected Expression showSizeWithUnit (Environment env, final GraphicsContext dc, Expression xExpr,
	Expression yExpr, Expression unitExpr)
	throws ExpressionException, SecurityException {
		int x, y;
		Unit defaultUnit;
		
		try {	
			// The conversions run width, height, then unit, so a bad width is reported first.
			x = BuiltinFunctions.asInt(xExpr);
			y = BuiltinFunctions.asInt(yExpr);
			// The unit is converted inside the same try, so a ConformalityError from it gets the
			// same width-and-height message.
			defaultUnit = BuiltinFunctions.asUnit(unitExpr);
		} catch (ConformalityError cee) {
			throw new ArgumentException("Arguments to graphics.show[width, height] must both be dimensionless integers.", this);
		}
		
		// All three fields are set, unlike showSize, which leaves the unit unset, and
		// showWithUnit, which leaves the size unset.
		ShowOptions options = new ShowOptions();
		options.width = new Integer(x);
		options.height = new Integer(y);
		options.unit = defaultUnit;

		// The factory's view is returned as the result.
		return env.getGraphicsViewFactory().createView(dc.getGraphics(), env, "Calrira graphics", options);
	}

	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr,
	Expression unitExpr) throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return showSizeWithUnit(env, dc, xExpr, yExpr, unitExpr);
	}
}
