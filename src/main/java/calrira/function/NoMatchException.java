package calrira.function;

import calrira.expr.ExpressionException;

/**
 * Thrown when no function of the given name matches the arguments of a call.
 */
public class NoMatchException extends ExpressionException {
   private final String functionName;

   private final String details;

   /**
    * details may be null, as getDetails allows.
    */
   public NoMatchException(String functionName, String message, String details) {
      // No cause is attached. The function name and details are kept in their own fields.
      super(message, null);
      this.functionName = functionName;
      this.details = details;
   }

   /** Returns the name of the function that was not found. */
   public String getFunctionName() {
      return functionName;
   }

   /** Returns further information about the failed match, or null. */
   public String getDetails() {
      return details;
   }
}
