/*
 * Factory that wraps String content in a new StringConstant on every call; makeExpression casts
 * its content to String, so other content raises ClassCastException.
 */
package calrira.expr;

/** This creates StringConstants to represent symbols. */
public class SymbolMaker implements ExpressionFactory {
    
    public static final SymbolMaker INSTANCE = new SymbolMaker();
    
    
    public StringExpression toSymbol(final String content, final Environment environment) {
        return new StringConstant(content);
    }

    
    @Override
    public Expression makeExpression(final Object content, final Environment environment) throws ExpressionException {
        return toSymbol(((String)content), environment);
    }
}
