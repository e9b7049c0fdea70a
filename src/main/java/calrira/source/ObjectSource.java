package calrira.source;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

/**
 * A source of objects for the object manager: "new name[args]" asks each
 * source in turn, and the first one that knows the name builds the object.
 */
public interface ObjectSource {
   /** The name of the source, shown in error messages. */
   public String getSourceName();

   /**
    * Builds an object of the named type from the arguments, or returns
    * null if this source does not know the name.
    */
   public Expression create(String name, IndexedExpressionList args, Environment env) throws ExpressionException;
}
