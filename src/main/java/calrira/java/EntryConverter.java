/*
 * Turns a Java Map.Entry into a two-element Calrira array expression, key first and value second,
 * each wrapped by JavaObjectFactory.wrapOrNull.
 */
package calrira.java;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ArrayExpression;

import java.util.Map;

public class EntryConverter implements ExpressionFactory
{
        public IndexedExpressionList entryToExpression( Map.Entry entry, Environment env )
                throws ExpressionException
        {
                ArrayExpression element = new ArrayExpression( 2 );
                element.addChild( JavaObjectFactory.wrapOrNull( entry.getKey() ) );
                element.addChild( JavaObjectFactory.wrapOrNull( entry.getValue() ) );
                return element;
        }

        public Expression makeExpression( Object in, Environment env )
                throws ExpressionException
        {
                // The cast means any input that is not a Map.Entry fails here with a
                // ClassCastException instead of returning null.
                return entryToExpression( (Map.Entry) in, env );
        }
}
