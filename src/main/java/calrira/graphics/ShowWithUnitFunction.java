/*
 * Opens an on-screen view of a GraphicsContext's graphics using a given unit, as a one-argument
 * method. doMethod casts the receiver and delegates to showWithUnit. That method converts the
 * argument to a Unit and passes it to the graphics view factory in a ShowOptions.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.function.SymbolFunctionAdapter;
import calrira.units.Unit;
import calrira.function.BuiltinFunctions;

/**
* Shows the graphics with the given unit.  This simply chains to the
* environment's graphics view factory.
*/
class ShowWithUnitFunction extends SymbolFunctionAdapter {
	private final GraphicsContext.GraphicsFunctions f_;

	ShowWithUnitFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3, ArgumentException {
		super( pure );
		f_ = f;
	}

	protected Expression showWithUnit (Environment env, final GraphicsContext dc, Expression unitExpr)
	throws ExpressionException, SecurityException {		
		// No try block surrounds this conversion, so any exception it raises reaches the caller as
		// thrown. The size variants instead catch ConformalityError.
		Unit defaultUnit = BuiltinFunctions.asUnit(unitExpr);

		// Only the unit is set; width and height stay as ShowOptions leaves them.
		ShowOptions options = new ShowOptions();
		options.unit = defaultUnit;

		// The created view is returned as the call's value.
		return env.getGraphicsViewFactory().createView(dc.getGraphics(), env, "Calrira graphics", options);
	}

	protected Expression doMethod(Environment env, Expression _this, Expression unitExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return showWithUnit(env, dc, unitExpr);
	}

}
