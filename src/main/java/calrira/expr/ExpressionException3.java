package calrira.expr;

/**
 * An ExpressionException for a given expression.
 */


public class ExpressionException3 extends ExpressionException {
	/**
	 * Plain subclass that adds no behavior beyond ExpressionException.
	 */
	public ExpressionException3(String message, Expression expr) {
		super(message, expr);
	}
}
