/*
 * Parses a string element as JSON through JSONUtils.parseString with the environment, returning
 * whatever expression that produces. Non-string elements raise an ArgumentException with the
 * element as its source.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.parser.JSONUtils;

class ParseJsonFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    ParseJsonFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {

        if (expr instanceof StringExpression) {
            String str = ((StringExpression) expr).getText();

            // Nothing is caught here, so any failure from JSONUtils.parseString reaches the caller
            // unchanged.
            return JSONUtils.parseString(str, env);
        }
        throw new ArgumentException("Argument to parseJSON should be a string.", expr);
    }
}
