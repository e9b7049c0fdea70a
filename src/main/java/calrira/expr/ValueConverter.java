/*
 * Acts as an ExpressionFactory that turns an expression into a set through SetUtils.makeSet.
 * makeExpression casts its argument to Expression before converting.
 */
package calrira.expr;

public class ValueConverter implements ExpressionFactory {
    public static final ValueConverter INSTANCE = new ValueConverter();

    public ExpressionSet convert(Expression expr, Environment env) throws ExpressionException {
        return SetUtils.makeSet(expr, env);
    }

    public Expression makeExpression(Object object, Environment env) throws ExpressionException {
        return convert((Expression) object, env);
    }
}
