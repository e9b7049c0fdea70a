/*
 * Opens an on-screen view of a GraphicsContext's graphics with default settings, as a method that
 * takes no arguments. doMethod casts the receiver and delegates to showDefault.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.function.ThisMethodFunction;

/**
* Shows the graphics.  This simply chains to the environment's
* graphics view factory.
*/

class ShowDefaultFunction extends ThisMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	ShowDefaultFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3 {
		super( pure );
		f_ = f;
	}

	protected Expression showDefault (Environment env, final GraphicsContext dc) throws ExpressionException, SecurityException {
		// Null options leave size and unit to the factory. The view the factory creates is
		// returned as the call's value, unlike the print methods, which return VOID.
		return env.getGraphicsViewFactory().createView(dc.getGraphics(), env, "Calrira graphics", null);
	}

	protected Expression doMethod(Environment env, Object _this)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return showDefault(env, dc);
	}
}
