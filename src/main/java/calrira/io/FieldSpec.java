package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;

/**
 * A very simple helper class which stores a specification for a field.
 * It can store zero, one, or two formatted arguments.  Zero arguments
 * means firstArg and secondArg are null.
 */
public class FieldSpec {
   public String firstArg = null;
   public String secondArg = null;

   /**
    * Constructs a field specification from the given expression.
    *
    * @param orig The original expression which could be a single argument (e.g. a string) or
    *             a list (which this method will break into two fields)
    * @param env  An environment for evaluation
    */
   public FieldSpec(Expression orig, Environment env) {
      // A list fills at most two fields and ignores further elements. An empty list leaves both
      // null. Any other expression sets only firstArg.
      if (orig instanceof IndexedExpressionList) {
         IndexedExpressionList list = (IndexedExpressionList) orig;

         int argCount = list.getChildCount();

         try {
            if (argCount > 0)
               firstArg = env.format(list.getChild(0));

            if (argCount > 1)
               secondArg = env.format(list.getChild(1));
         } catch (InvalidChildException ee) {
            // Ignore this -- it shouldn't happen.
         }
      } else {
         firstArg = env.format(orig);
      }
   }
}
