/*
 * Builds a color from red, green and blue arguments and applies it to a GraphicsContext as a
 * three-argument method. doMethod casts the receiver and delegates to makeColor. That method
 * converts the components through GraphicsContext.makeColor, wraps the result with
 * ColorChangeExpression.forPixel, appends it and returns it.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.AbstractThreeArgMethodFunction;

class MakeColorFunction extends AbstractThreeArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	MakeColorFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException {
		super( pure );
		f_ = f;
	}

	protected Expression makeColor(Environment env, final GraphicsContext dc, Expression rExpr, Expression gExpr,
	Expression bExpr)
	throws ExpressionException {
		try {
			ColorChangeExpression x = ColorChangeExpression.forPixel(GraphicsContext.makeColor(env,
			rExpr, gExpr, bExpr));
			// The color is appended before it is returned, so it is in dc's children when the
			// caller receives it.
			dc.addChild(x);
			return x;
		} catch (ArgumentException e) {
			throw new ArgumentException("graphics.color:  Invalid color." +
			"  Value must be between 0.0 and 1.0 inclusive.", this);
		}
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression rExpr, Expression gExpr, Expression bExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return makeColor(env, dc, rExpr, gExpr, bExpr);
	}
}
