/*
 * Decodes a byte-array expression into a string constant using a named character set. doMethod
 * checks that the second argument is a string, then turns the first into raw bytes with
 * BuiltinFunctions.asByteArray and decodes them with the String constructor. An unknown encoding
 * and a ConformalityError from the conversion are both rethrown as ArgumentException, and each
 * message carries the text of the original exception.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

import java.io.UnsupportedEncodingException;

/**
 * Converts a byte array into a string
 */
class BytesToString extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	BytesToString(BuiltinFunctions builtinFunctions,
			boolean calledAsPostfixOp) throws InvalidChildException,
				ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		// Only the encoding argument is type-checked here. The byte argument is checked by
		// asByteArray, and its ConformalityError is caught below.
		if (!(b instanceof StringExpression))
			throw new ArgumentException("Invalid arguments to bytesToString[bytes, " +
				"encoding]. The first argument is an array of bytes to encode and " +
				"the second argument is the encoding, such as \"UTF-8\".", this);
      
		try {
			byte[] bytes = BuiltinFunctions.asByteArray(a);
			return new StringConstant(new String(bytes,
				((StringExpression) b).getText()));
		} catch (UnsupportedEncodingException uee) {
			throw new ArgumentException("Unsupported encoding in call to " +
				"bytesToString:\n  " + uee, this);
		} catch (ConformalityError ce) {
			throw new ArgumentException("Data did not fit into a byte in " +
				"bytesToString:\n  " + ce, this);
		}
	}
}
