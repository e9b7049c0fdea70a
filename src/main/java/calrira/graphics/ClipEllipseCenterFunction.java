/*
 * Adds a clipping ellipse, given by its center and size, to a GraphicsContext as a four-argument
 * method. doMethod casts the receiver to GraphicsContext and hands off to clipEllipseCenter. That
 * method converts all four arguments to units, moves the center to the top-left corner, wraps an
 * EllipseShape in a ClipCommand and appends it to the context. Unit, rational and interval errors
 * raised along the way are rethrown as expression exceptions that name this function.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.FourArgMethodFunction;
import calrira.errors.DimensionException;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.function.BuiltinFunctions;

class ClipEllipseCenterFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	ClipEllipseCenterFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, DimensionMismatchException {
		super( pure );
		f_ = f;
	}

	protected Expression clipEllipseCenter(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		Unit xUnit, yUnit, widthUnit, heightUnit;
		
		try {
			xUnit = BuiltinFunctions.asUnit(xExpr);
			yUnit = BuiltinFunctions.asUnit(yExpr);
			widthUnit = BuiltinFunctions.asUnit(widthExpr);
			heightUnit = BuiltinFunctions.asUnit(heightExpr);
			
			// Move from the center to the top-left corner
			Unit u = UnitMath.halve (widthUnit);
			Unit v = UnitMath.halve (heightUnit);
			// Example: a center x of 5 cm with a width of 4 cm gives a left edge of 5 - 2 = 3 cm.
			// y is moved up by half the height in the same way.
			xUnit = UnitMath.subtract(xUnit, u);
			yUnit = UnitMath.subtract(yUnit, v);
			// The boolean passed here is true, where the drawing variants pass false for the same
			// parameter.
			EllipseShape s = new EllipseShape(xUnit, yUnit, widthUnit, heightUnit, true, dc.defaultUnit, env);
			dc.addChild(new ClipCommand(s));
		} catch (DimensionException cee) {
			// A dimension error from any conversion or subtraction becomes a
			// DimensionMismatchException that names this function and keeps the cause.
			throw new DimensionMismatchException("graphics.clipEllipseCenter: Conformance Exception", cee, this, env);
		} catch (AbstractRationalException rme) {
			throw new ArgumentException(rme.toString(), this);
		} catch (IntervalOverlapException ioe) {
			throw new ArgumentException(ioe.toString(), this);
        }
        
        // The clip takes effect only through the child appended to dc, so the call itself yields
        // VOID.
        return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return clipEllipseCenter(env, dc, xExpr, yExpr, widthExpr, heightExpr);
	}
}
