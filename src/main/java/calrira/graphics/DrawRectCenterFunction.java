/*
 * Adds an outlined rectangle, given by its center and size, to a GraphicsContext as a
 * four-argument method. doMethod casts the receiver and delegates to drawRectCenter. That method
 * converts the arguments to units, moves the center to the top-left corner and appends a
 * RectangleExpression. Unit, rational and interval failures are rethrown as expression exceptions
 * that name this function.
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

class DrawRectCenterFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	DrawRectCenterFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, DimensionMismatchException {
		super( pure );
		f_ = f;
	}

	protected Expression drawRectCenter(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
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
			// Example: center (10, 6) with width 4 and height 2 gives a top-left corner at (8, 5).
			// A zero width leaves x unchanged.
			xUnit = UnitMath.subtract(xUnit, u);
			yUnit = UnitMath.subtract(yUnit, v);
			// Unlike EllipseShape, RectangleExpression takes no environment, only dc.defaultUnit.
			dc.addChild(new RectangleExpression(xUnit, yUnit, widthUnit, heightUnit, 
				false, dc.defaultUnit));
		} catch (DimensionException cee) {
			// Any dimension error from the conversions or from halving and subtracting is reported
			// under graphics.drawRectCenter.
			throw new DimensionMismatchException("graphics.drawRectCenter: Conformance Exception", cee, this, env);
		} catch (AbstractRationalException rme) {
			throw new ArgumentException(rme.toString(), this);
		} catch (IntervalOverlapException ioe) {
			throw new ArgumentException(ioe.toString(), this);
        }
        
        // The rectangle is visible only through dc, so the call returns VOID.
        return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return drawRectCenter(env, dc, xExpr, yExpr, widthExpr, heightExpr);
	}

}
