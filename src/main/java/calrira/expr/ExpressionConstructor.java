package calrira.expr;

/**
 * A factory interface.  This interface is implemented by classes that can create Expression objects
 * from call invocations that may accept IndexedExpressionLists as input.
 */

public interface ExpressionConstructor {
	/**
	 * Evaluate a particular call invocation.
	 *
	 * @param name     The name of the function being called.
	 * @param children An IndexedExpressionList (perhaps) containing the arguments for this call.
	 *
	 * @return An Expression representing the result.
	 */
	public Expression evaluateCall(String name, IndexedExpressionList children,
								   Environment env) throws ExpressionException, InvalidChildException;
}
