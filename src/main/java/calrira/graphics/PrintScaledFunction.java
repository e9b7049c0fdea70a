/*
 * Sends a GraphicsContext's graphics to the scaling, translating printer as a method that takes no
 * arguments. doMethod casts the receiver and delegates to printScaled. That method checks print
 * permission and then asks the environment's graphics view factory for a print view.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/** Prints the graphics scaled, using the default unit. */
class PrintScaledFunction extends ThisMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	PrintScaledFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3 {
		super( pure );
		f_ = f;
	}

	protected Expression printScaled (Environment env, final GraphicsContext dc) throws ExpressionException, SecurityException {
		// Check permissions -- do we have permission to print?
		env.getSecurityHelper().checkPrintPrinters();

		// Built with no arguments, unlike the unit-taking variant, which passes a Unit to the
		// constructor.
		ScaledObject ro = new ScaledObject();

		// The view name selects the printer from the factory. The permission check runs first, so
		// a refusal throws before any print view is created.
		env.getGraphicsViewFactory().createView("ScalingTranslatingPrinter", dc.getGraphics(), env, "Print Job", ro);
		
		// The print view is not returned to the caller; the call yields VOID.
		return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Object _this)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return printScaled(env, dc);
	}
}
