package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * messageDigestInt[array, type]
 * Works on both 1-D Java arrays of bytes and strings which are
 * converted to UTF-8 before hashing.
 *
 * Causes exception on invalid algorithm or invalid input data
 *
 */
class MessageDigestIntFunction extends BinaryFunction {
    private final BuiltinFunctions builtinFunctions;

    MessageDigestIntFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(Environment env, Expression a1, Expression a2) throws ArgumentException {

	try {
	    // The input is turned into bytes before the algorithm name is checked, so bad data is
	    // reported even when the algorithm name is also wrong.
	    byte[] inputBytes = BuiltinFunctions.asByteArray(a1);

	    // A non-string algorithm falls through to the generic invalid-arguments error at the end
	    // of the method.
	    if ( a2 instanceof StringExpression)  {
		// The digest bytes are made into one integer value, not a hex string.
		return DimensionlessUnitValue.valueOf(BuiltinFunctions.numberFromBytes(DigestCalculator.digest(inputBytes, ((StringExpression)a2).getText())));
	    }

	} catch (NoSuchAlgorithmException nsa) {
	    throw new ArgumentException("messageDigestInt: no digest algorithm called \"" + 
					env.format(a2) +
					"\" is available.", this);
	} catch (UnsupportedEncodingException uee) {
	    throw new ArgumentException("messageDigestInt: no UTF-8 encoding detected?", this);
	} catch (calrira.errors.ConformalityError ce) {
	    // A conformality error means an element of the input could not be held in one byte.
	    throw new ArgumentException("messageDigestInt: Data did not fit into a byte.", this);
	} catch (InvalidChildException ee) {
	    throw new ArgumentException("messageDigestInt: unexpected InvalidChildException.", this);
	}

	// This is reached only when the second argument is not a string.
	throw new ArgumentException("messageDigestInt: Passed invalid arguments.  First argument " +
				    "should be a string or Java byte array to hash " +
				    "and second argument should be a string indicating " +
				    "a hashing algorithm like \"MD5\" or \"SHA-1\".", this);
    }
}
