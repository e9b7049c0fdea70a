package calrira.expr;

/**
 * This is an implementation of the ExpressionFactory interface that produces
 * SymbolExpression objects.
 */
public class SymbolExpressionFactory implements ExpressionFactory {
    public static final SymbolExpressionFactory INSTANCE = new SymbolExpressionFactory();

    public SymbolExpression makeSymbol(String varname, Environment env) {
        return new SymbolExpression(varname);
    }

    public Expression makeExpression(final Object object, Environment env) throws ExpressionException {
        // The object must be a String; anything else throws ClassCastException.
        return makeSymbol((String) object, env);
    }
};
