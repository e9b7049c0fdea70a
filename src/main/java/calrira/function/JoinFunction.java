/*
 * Implements join[separator, list]. The first argument must be a string and is used as the
 * separator text. ListJoiner.join turns the second argument into one string with the environment's
 * help, and that string is returned as a StringConstant.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class JoinFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    JoinFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        String join;

        // Only the separator is type-checked here; which second arguments are accepted is left to
        // ListJoiner.join.
        if (!(a instanceof StringExpression)) {
            throw new ArgumentException("First argument to join must be a string.", a);
        }

        join = ((StringExpression) a).getText();

        // Join together the expressions.
        return new StringConstant(ListJoiner.join(b, join, env));
    }
}
