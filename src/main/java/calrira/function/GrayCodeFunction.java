/*
 * Implements grayCode[N, K]: both arguments are converted with BuiltinFunctions.asInt and passed
 * to a new GrayCodeEnumeration, N first and K second.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

    class GrayCodeFunction extends BinaryFunction {
    
    GrayCodeFunction( BuiltinFunctions parent, final boolean lazy) throws ArgumentException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression doMethod(final Environment ctx, final Expression arg0, final Expression arg1) throws ExpressionException {
	// A ConformalityError from either conversion becomes the same ArgumentException. The message
	// does not say which of the two arguments failed.
	try {
	final int bits = BuiltinFunctions.asInt( arg0);
	final int xor  = BuiltinFunctions.asInt( arg1);
    
	return new GrayCodeEnumeration( bits, xor); 
	} catch( ConformalityError ce) {
	throw new ArgumentException( "Arguments to grayCode[N, K] must both be integers.", this);
	}	    
	}
	
	private final BuiltinFunctions builtinFunctions;
	}
