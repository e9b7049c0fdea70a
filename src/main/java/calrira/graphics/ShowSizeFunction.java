/*
 * Opens an on-screen view of a GraphicsContext's graphics at a given width and height, as a
 * two-argument method. doMethod casts the receiver and delegates to showSize. That method converts
 * both sizes to ints, stores them in a ShowOptions and passes that to the graphics view factory.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
* Provides the graphics.show[width, height] function.  This simply
* chains to the environment's graphics view factory.
*/

class ShowSizeFunction extends AbstractTwoArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	ShowSizeFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3, ArgumentException {
		super( pure );
		f_ = f;
	}

	protected Expression showSize(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr)
	throws ExpressionException, SecurityException {
		int x, y;
		try {	
			// Both sizes are converted before any view work starts, so a bad width or height fails
			// without creating a view.
			x = BuiltinFunctions.asInt(xExpr);
			y = BuiltinFunctions.asInt(yExpr);
		} catch (ConformalityError cee) {
			// Replaces the ConformalityError and does not keep it as a cause.
			throw new ArgumentException("Arguments to graphics.show[width, height] must both be dimensionless integers.", this);
		}
		
		// Only width and height are set; the unit field stays as ShowOptions leaves it.
		ShowOptions options = new ShowOptions();
		options.width = new Integer(x);
		options.height = new Integer(y);

		// Returns the factory's view as the call's value.
		return env.getGraphicsViewFactory().createView(dc.getGraphics(), env, "Calrira graphics", options);
	}

	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return showSize(env, dc, xExpr, yExpr);
	}

}
