/*
 * Adds an outlined ellipse, given by its center and size, to a GraphicsContext as a four-argument
 * method. doMethod casts the receiver and delegates to drawEllipseCenter. That method converts the
 * arguments to units, moves the center to the top-left corner and appends an EllipseShape.
 * Conversion and arithmetic failures are rethrown as a DimensionMismatchException or an
 * ArgumentException that names this function.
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

class DrawEllipseCenterFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	DrawEllipseCenterFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, DimensionMismatchException {
		super( pure );
		f_ = f;
	}

	protected Expression drawEllipseCenter(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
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
			// Example: center (10, 6) with width 4 and height 2 gives a top-left corner at (10 -
			// 2, 6 - 1) = (8, 5). Width and height pass on unchanged.
			xUnit = UnitMath.subtract(xUnit, u);
			yUnit = UnitMath.subtract(yUnit, v);
			// false here, where the clipping variant passes true. dc.defaultUnit and env are
			// handed to the shape as well.
			dc.addChild(new EllipseShape(xUnit, yUnit, widthUnit, heightUnit, 
				false, dc.defaultUnit, env));
		} catch (DimensionException cee) {
			// Any DimensionException from the four conversions or the two subtractions ends up
			// here.
			throw new DimensionMismatchException("graphics.drawEllipseCenter: Conformance Exception", cee, this, env);
		} catch (AbstractRationalException rme) {
			throw new ArgumentException(rme.toString(), this);
		} catch (IntervalOverlapException ioe) {
			throw new ArgumentException(ioe.toString(), this);
        }
		
		// The drawing happens only through the appended child, so the call returns VOID.
		return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return drawEllipseCenter(env, dc, xExpr, yExpr, widthExpr, heightExpr);
	}

}
