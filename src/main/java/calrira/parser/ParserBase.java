/*
 * Abstract CalriraException subtype whose constructor only passes its message up.
 */
package calrira.parser;

import calrira.errors.CalriraException;

public abstract class ParserBase extends CalriraException {
   public ParserBase(String msg) {
      super(msg);
   }
}
