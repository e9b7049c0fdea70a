package calrira.pattern;

import calrira.expr.AssignmentListener;
import calrira.expr.ConstraintMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Vector;

/**
 * A pattern variable with type constraints, e.g. <CODE>_x is integer</CODE>:
 * it matches only expressions that meet every constraint.
 */
public class ConstrainedPatternVariable extends AnythingPattern {
   /** The names of the constraints. */
   private Vector constraints;

   public ConstrainedPatternVariable(String name, Vector constraints) {
      super(name);
      this.constraints = constraints;
   }

   public Vector getConstraints() {
      return constraints;
   }

   /**
    * The constraints are checked before binding; an unknown constraint fails the match. Patterns
    * compared with each other (rules with rules) are matched by name only.
    */
   public boolean isEquivalentTo(Expression b, Bindings bindings, Environment env,
            boolean forSolver) {
      // Constraints are tested only against expressions; against another pattern only the name
      // match counts.
      if (!(b instanceof Pattern)) {
         try {
            // The constraints are resolved on every match. A null list checks nothing.
            Vector listeners = env.getConstraintFactory().resolveAll(constraints);
            for (int i = 0; listeners != null && i < listeners.size(); i++)
               if (!((AssignmentListener) listeners.elementAt(i)).isInstance(b))
                  return false;
         } catch (ConstraintMismatchException e) {
            return false;
         }
      }
      // Constraints are checked before super binds, so a failed check leaves the bindings
      // untouched and needs no mark.
      return super.isEquivalentTo(b, bindings, env, forSolver);
   }
}
