/*
 * ScanException subtype built from a message through a package-private constructor.
 */
package calrira.parser;

public class ParserWarning extends ScanException {
   ParserWarning(String message) {
      super(message);
   }
}
