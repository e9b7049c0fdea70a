package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.source.ObjectSource;

import java.util.Vector;

/**
 * The object manager: the sources are asked in the order they were added,
 * and the first non-null object wins.
 */
public class DefaultObjectManager implements MemberAccessor {
   private Vector sources = new Vector();

   public void addSource(ObjectSource _newSource) {
      sources.addElement(_newSource);
   }

   /**
    * Removes the first source with the given name.
    */
   public void removeMember(String _name) {
      for (int i=0; i < sources.size(); i++) {
         // Names are compared exactly; among sources sharing a name, only the one added earliest
         // is removed.
         if (((ObjectSource) sources.elementAt(i)).getSourceName().equals(_name)) {
            sources.removeElementAt(i);
            return;
         }
      }
   }

   /**
    * Returns null when no source knows the name.
    */
   public Expression create(String _name, Expression _args, Environment env) throws ExpressionException {
      for (int i=0; i < sources.size(); i++) {
         // _args must be an IndexedExpressionList or null, otherwise the cast throws
         // ClassCastException.
         Expression result = ((ObjectSource) sources.elementAt(i)).create(_name, (IndexedExpressionList) _args, env);
         if (result != null) return result;
      }
      return null;
   }
}
