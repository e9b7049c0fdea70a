/*
 * Adds an ellipse bounded by two corner points to a GraphicsContext as a four-argument method.
 * doMethod casts the receiver and delegates to drawEllipseSides. That method converts the corners
 * to units and derives width and height from their differences. It then appends an EllipseShape
 * anchored at the first corner. Unit, rational and interval failures become expression exceptions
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

class DrawEllipseSidesFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	DrawEllipseSidesFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, DimensionMismatchException {
		super( pure );
		f_ = f;
	}

	protected Expression drawEllipseSides(Environment env, final GraphicsContext dc, Expression x1Expr, Expression y1Expr, 
		Expression x2Expr, Expression y2Expr)
	throws ExpressionException {
		Unit x1Unit, x2Unit, y1Unit, y2Unit, widthUnit, heightUnit;
		
		try {
			// The conversions run x1, x2, y1, y2, so a bad x2 is reported before a bad y1.
			x1Unit = BuiltinFunctions.asUnit(x1Expr);
			x2Unit = BuiltinFunctions.asUnit(x2Expr);
			y1Unit = BuiltinFunctions.asUnit(y1Expr);
			y2Unit = BuiltinFunctions.asUnit(y2Expr);
			// Width and height are signed differences, second minus first. Corners (1, 2) and (4,
			// 6) give width 3 and height 4. Reversed corners give negative sizes, which are passed
			// on as they are.
			widthUnit = UnitMath.subtract(x2Unit, x1Unit);
			heightUnit = UnitMath.subtract(y2Unit, y1Unit);
			// The first corner is used as the origin without any shift.
			dc.addChild(new EllipseShape(x1Unit, y1Unit, widthUnit, heightUnit, 
				false, dc.defaultUnit, env));
		} catch (DimensionException cee) {
			// Dimension errors include a subtraction between coordinates whose dimensions do not
			// conform.
			throw new DimensionMismatchException("graphics.drawEllipseSides: Conformance Exception", cee, this, env);
		} catch (AbstractRationalException rme) {
			throw new ArgumentException(rme.toString(), this);
		} catch (IntervalOverlapException ioe) {
			throw new ArgumentException(ioe.toString(), this);
        }
        
        // The shape reaches the drawing only through dc, so the call returns VOID.
        return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression x1Expr, Expression y1Expr, Expression x2Expr, Expression y2Expr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return drawEllipseSides(env, dc, x1Expr, y1Expr, x2Expr, y2Expr);
	}

}
