/*
 * Exception meaning that arguments are required. Its constructor is private, so it is only
 * available as one shared instance.
 */
package calrira.function;

import calrira.errors.CalriraException;

public class RequiresArgumentsException extends CalriraException {
  public static final RequiresArgumentsException INSTANCE = new RequiresArgumentsException("RequiresArgumentsException");

  private RequiresArgumentsException(String message) {
    super(message);
  }
}
