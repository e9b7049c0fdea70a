/*
 * Resolves expressions by key in a DictionaryExpression given at construction; makeExpression
 * casts its content to HashingExpression, so other content fails with ClassCastException before
 * any lookup.
 */
package calrira.expr;

/** This looks up expressions for keys in a database. */
public class DatabaseExpressionMaker implements ExpressionFactory {
    
    private DictionaryExpression database;
    
    /**
     * The dictionary is kept by reference, so later changes to it show up in lookups.
     */
    public DatabaseExpressionMaker(DictionaryExpression db) {
        this.database = db;
    }
    

    public Expression get(HashingExpression key, final Environment env) throws ExpressionException {
        return database.get(key, env);
    }

    
    public Expression makeExpression(final Object content, final Environment env) 
      throws ExpressionException {
        return get((HashingExpression)content, env);
    }
}
