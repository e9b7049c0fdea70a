package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public interface FunctionDefinition extends Expression
{
	/**
	 * Get the number of defined parameters.
	 */
  int getParameterCount();

	/**
	 * Get a description of the function parameter at the given position.
	 */
	FunctionArgument getParameter(int i);

	/**
	 * Return the type of object returned for this function call.
	 */
	String getReturnType();


	/**
	 * Returns whether this function is pure.  Return true if the function
	 * can be depended upon to always return the exact same result for the exact
	 * same parameters and if it calling it does not cause a side effect (such
	 * as printing to standard output or mutating and of its parameters).
	 * If it is impure, the result will not be safe to interchange in the
	 * execution order with another impure function.
	 */
	boolean getPure();


	boolean isCallable();

	/**
	 *  Return whether this function was defined with an explicit, non-empty
	 *  parameter list.
	 */
	boolean getHasArguments();


	Expression invoke(Environment env, Expression arguments)
			throws ExpressionException;

}  // end of interface FunctionDefinition
