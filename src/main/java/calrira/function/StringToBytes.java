/*
 * Encodes a string into bytes using a named character set and returns the byte array wrapped in an
 * ArrayWrapper expression. Both arguments must be strings. An unknown encoding name makes
 * String.getBytes throw, and that exception is rethrown as an ArgumentException with the original
 * exception text.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.java.ArrayWrapper;

import java.io.UnsupportedEncodingException;

/**
 * Converts a string into a byte array
 */
class StringToBytes extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	StringToBytes(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		if ((!(a instanceof StringExpression)) ||
			(!(b instanceof StringExpression)))
			throw new ArgumentException("Arguments to stringToBytes[str, encoding]" +
				" must be strings.  The first argument is the string to encode and " +
				"the second argument is the encoding, such as \"UTF-8\".", this);

		try {
			// getBytes(String) throws UnsupportedEncodingException for a charset name the runtime
			// does not support, and the catch below handles it.
			byte[] bytes = ((StringExpression) a).getText().getBytes(((StringExpression) b).getText());
			return new ArrayWrapper(bytes);
		} catch (UnsupportedEncodingException uee) {
			throw new ArgumentException("Unsupported encoding in call to stringToBytes:\n  " + uee, this);
		}
	}
}
