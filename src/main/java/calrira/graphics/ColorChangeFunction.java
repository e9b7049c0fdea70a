/*
 * Appends an already-built ColorChangeExpression to a GraphicsContext as a one-argument method.
 * doMethod casts the receiver and delegates to applyColorChange, which checks the argument type
 * first.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.SymbolFunctionAdapter;

class ColorChangeFunction extends SymbolFunctionAdapter {
	private final GraphicsContext.GraphicsFunctions f_;

	ColorChangeFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException {
		super( pure );
		f_ = f;
	}

	protected Expression applyColorChange (Environment env, final GraphicsContext dc, Expression xExpr)
	throws ExpressionException {
		// Only a ColorChangeExpression is accepted. Any other argument is rejected before dc is
		// touched, so the context stays unchanged.
		if (xExpr instanceof ColorChangeExpression) {
			dc.addChild((ColorChangeExpression) xExpr);
		} else {
			throw new ArgumentException("graphics.color:  Argument to color[x] must be a ColorChangeExpression.", this);
		}
		
		// The result is the argument itself, so the call's value is the color just applied.
		return xExpr;
	}
	
	protected Expression doMethod(Environment env, Expression _this, Expression xExpr)
	throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return applyColorChange(env, dc, xExpr);
	}
}
