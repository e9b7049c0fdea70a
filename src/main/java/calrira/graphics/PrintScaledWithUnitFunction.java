/*
 * Sends a GraphicsContext's graphics to the scaling, translating printer with a caller-chosen
 * unit, as a one-argument method. doMethod casts the receiver and delegates to
 * printScaledWithUnit. That method checks print permission, converts the argument to a Unit and
 * passes it to the printer through a ScaledObject.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;
import calrira.units.Unit;
import calrira.function.BuiltinFunctions;

/** Prints the graphics scaled, using the given unit. */
class PrintScaledWithUnitFunction extends SymbolFunctionAdapter {
	private final GraphicsContext.GraphicsFunctions f_;

	PrintScaledWithUnitFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, ExpressionException3 {
		super( pure );
		f_ = f;
	}

	protected Expression printScaledWithUnit (Environment env, final GraphicsContext dc, Expression unitExpr)
	throws ExpressionException, SecurityException {
		// Check permissions -- do we have permission to print?
		env.getSecurityHelper().checkPrintPrinters();

		// The conversion happens after the permission check, so a caller without print permission
		// gets the security failure even when the unit argument is invalid. No catch block
		// surrounds the conversion, so its exceptions reach the caller unchanged.
		Unit defaultUnit = BuiltinFunctions.asUnit(unitExpr);
	
		// The unit is passed to the ScaledObject constructor, where the no-argument variant builds
		// it empty.
		ScaledObject ro = new ScaledObject(defaultUnit);

		env.getGraphicsViewFactory().createView("ScalingTranslatingPrinter", dc.getGraphics(), env, "Print Job", ro);

		// Returns VOID; the print view the factory creates is not handed back.
		return VoidValue.VOID;
	}

	protected Expression doMethod(Environment env, Expression _this, Expression unitExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return printScaledWithUnit(env, dc, unitExpr);
	}
}
