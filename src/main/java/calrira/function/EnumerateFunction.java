/*
 * Implements enumerate: applyElement accepts only an Enumerable argument and wraps it, together
 * with the calling Environment, in an EnumerationWrapperValue. Any other expression is rejected
 * with an ArgumentException that carries the offending argument itself.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

    class EnumerateFunction extends ElementwiseFunction {
    
    EnumerateFunction( BuiltinFunctions parent, final boolean lazy) throws ArgumentException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg0) throws ExpressionException {
	if( arg0 instanceof Enumerable)
	return new EnumerationWrapperValue((Enumerable)arg0, ctx);
	else
	throw new ArgumentException( "Argument to enumerate must be an enumerating expression.", arg0);
	}
    
    private final BuiltinFunctions builtinFunctions;
}
