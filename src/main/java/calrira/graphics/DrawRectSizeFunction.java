/*
 * Adds a rectangle, given by its top-left corner and size, to a GraphicsContext as a four-argument
 * method. doMethod casts the receiver and delegates to drawRectSize. That method converts the four
 * arguments to units and passes them directly to a RectangleExpression with dc.defaultUnit.
 * Conversion failures are rethrown as expression exceptions that name this function.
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
import calrira.function.BuiltinFunctions;

class DrawRectSizeFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	DrawRectSizeFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, DimensionMismatchException {
		super( pure );
		f_ = f;
	}

	protected Expression drawRectSize(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		try {
			// The arguments are converted left to right: x, y, width, then height. The first
			// failure aborts the call before anything is appended.
			dc.addChild(new RectangleExpression(BuiltinFunctions.asUnit(xExpr),
											   BuiltinFunctions.asUnit(yExpr),
											   BuiltinFunctions.asUnit(widthExpr),
											   BuiltinFunctions.asUnit(heightExpr),
											   false,
											   dc.defaultUnit));
		} catch (DimensionException cee) {
			// Dimension errors keep the original as their cause and are reported under
			// graphics.drawRectSize.
			throw new DimensionMismatchException("graphics.drawRectSize: Conformance Exception", cee, this, env);
		} catch (AbstractRationalException rme) {
			throw new ArgumentException(rme.toString(), this);
		} catch (IntervalOverlapException ioe) {
			throw new ArgumentException(ioe.toString(), this);
        }
        
        // The rectangle takes effect only through dc, so the call returns VOID.
        return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return drawRectSize(env, dc, xExpr, yExpr, widthExpr, heightExpr);
	}
}
