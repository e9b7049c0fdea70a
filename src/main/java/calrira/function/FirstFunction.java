/*
 * Implements first[expr, num]: when the first argument is Enumerable, doMethod returns a
 * FirstEnumerableValue built from it and from the second argument read through
 * BuiltinFunctions.asNumber.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Enumerable;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

    class FirstFunction extends BinaryFunction {
    
    FirstFunction( BuiltinFunctions parent, final boolean lazy) throws ArgumentException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression doMethod(final Environment ctx, final Expression arg0, final Expression arg1) throws ExpressionException {
	// A ConformalityError from asNumber and a non-Enumerable first argument both fall through to
	// the single ArgumentException below, so both failures produce the same message.
	try {
	if( arg0 instanceof Enumerable)
	return new FirstEnumerableValue( (Enumerable)arg0, BuiltinFunctions.asNumber( arg1));
	} catch( ConformalityError ce) {
	}
	throw new ArgumentException( "Arguments to first[expr, num] must be [enumerating expression, int]", this);
	}
	
	private final BuiltinFunctions builtinFunctions;
}
