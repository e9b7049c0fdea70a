package calrira.function;

import java.util.Vector;

import calrira.expr.Expression;

/**
 * This interface represents a blank, variable, or function parameter name and
 * valid types.
 *
 */
public interface FunctionArgument extends Expression
{
	String NAME = "FunctionArgument";

	/**
	 * Get the name of the parameter.
	 */
	String getName();

	/**
	 * Get a simple type name for the parameter.
	 */
	String getTypeName();

	/**
	 * Return a Vector of Expression objects which represent the types a
	 * parameter is constrained to.
	 */
	Vector getTypes();

	/**
	 * Return an Expression which is the expression to use in case this
	 * function argument was omitted. For example, the "b" argument in:
	 *
	 * foo[a, b=3]
	 *
	 * If the defaultValue expression is null, then this argument has no
	 * default.
	 */
	Expression getDefaultValue();

}
