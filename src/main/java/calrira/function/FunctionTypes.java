package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringConstant;

/**
 * Turns the entries of a function listing into their formatted descriptions.
 */
public class FunctionTypes implements ExpressionFactory {

    /** Describes every function entry as a string, such as "sin[x]". */
    public static final FunctionTypes ALL = new FunctionTypes();

    public Expression makeExpression(Object entry, Environment env)
        throws ExpressionException {
        // Each entry must be an Expression, or the cast throws ClassCastException. The result is
        // that entry's formatted text.
        return new StringConstant(env.format((Expression) entry));
    }
}
