/*
 * Adds an ellipse, given by its top-left corner and size, to a GraphicsContext as a four-argument
 * method. doMethod casts the receiver and delegates to drawEllipseSize. That method converts the
 * four arguments to units and passes them straight to an EllipseShape, with no arithmetic.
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

class DrawEllipseSizeFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	DrawEllipseSizeFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, DimensionMismatchException {
		super( pure );
		f_ = f;
	}

	protected Expression drawEllipseSize(Environment env, final GraphicsContext dc, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		try {
			// Java evaluates the arguments left to right, so x, y, width and height are converted
			// in that order. The first one that fails decides which exception is thrown, and
			// nothing is appended.
			dc.addChild(new EllipseShape(BuiltinFunctions.asUnit(xExpr),
										BuiltinFunctions.asUnit(yExpr),
										BuiltinFunctions.asUnit(widthExpr),
										BuiltinFunctions.asUnit(heightExpr),
										false, dc.defaultUnit, env));
		} catch (DimensionException cee) {
			// Wraps the dimension error with the environment and this function, so the message
			// names graphics.drawEllipseSize.
			throw new DimensionMismatchException("graphics.drawEllipseSize: Conformance Exception", cee, this, env);
		} catch (AbstractRationalException rme) {
			throw new ArgumentException(rme.toString(), this);
		} catch (IntervalOverlapException ioe) {
			throw new ArgumentException(ioe.toString(), this);
        }
        
        // The only effect is the child added to dc, so the call returns VOID.
        return VoidValue.VOID;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return drawEllipseSize(env, dc, xExpr, yExpr, widthExpr, heightExpr);
	}

}
