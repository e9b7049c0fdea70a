/*
 * Turns Hashtable keys back into expressions unchanged: each object is cast to HashingExpression
 * and returned as it is, with nothing copied.
 */
package calrira.expr;

public class KeyPassthrough implements ExpressionFactory {

    public static final KeyPassthrough INSTANCE = new KeyPassthrough();

    public HashingExpression makeKey(final HashingExpression expr,
                                     final Environment env) {
        return expr;
    }

    public Expression makeExpression(Object o, Environment env)
            throws ExpressionException {
        return makeKey((HashingExpression) o, env);
    }

}
