package calrira.parser;

/**
 * Thrown by an IncludeManager when a file has already been loaded or
 * included.
 */
public class AlreadyIncludedException extends AbstractParseNode {
   AlreadyIncludedException()
   {
      super ("AlreadyIncludedException");
   }
}
