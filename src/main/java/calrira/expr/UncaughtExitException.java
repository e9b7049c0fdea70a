package calrira.expr;

/** Thrown when an exit statement is not caught.
 */
public class UncaughtExitException extends ExpressionRuntimeException {

    /** Construct a new UncaughtExitException.
     *  @param src the source for this statement.*/ 	 
    public UncaughtExitException(Expression src) {
    	// Raised when an exit statement reaches the top level without being handled.
    	super("Uncaught exit statement.", src); 	 
    }

}
