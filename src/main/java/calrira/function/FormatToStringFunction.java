/*
 * Turns each element into its display text as a StringConstant, using the environment's formatter.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class FormatToStringFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    FormatToStringFunction(BuiltinFunctions builtinFunctions, boolean lazy) {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr) {
        // A string element comes back as the same object instead of being passed through
        // env.format a second time.
        if (expr instanceof StringExpression)
            return expr;
        else
            return new StringConstant(env.format(expr));
    }
}
