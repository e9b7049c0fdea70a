package calrira.constraint;

/**
 * Thrown when a domain would become empty: the constraints cannot all be
 * met.
 */
public class InconsistencyException extends Exception {
   /** The shared instance. */
   public static final InconsistencyException INSTANCE = new InconsistencyException();

   /**
    * Private, so INSTANCE is the only instance; its stack trace is the one from class
    * initialization.
    */
   private InconsistencyException() {
      super("Inconsistency: a domain has become empty");
   }
}
