package calrira.constraint;

/** A constraint between variables, which narrows their domains. */
public interface Constraint {
   /**
    * Narrows the domains of the variables.
    * 
    * @return True iff a domain was changed.
    * @throws InconsistencyException
    *            if a domain wipe-out was detected.
    */
   public boolean propagate() throws InconsistencyException;
}
