/*
 * Abstract parse node base that passes its description to ParserBase.
 */
package calrira.parser;

public abstract class AbstractParseNode extends ParserBase {

   AbstractParseNode(String description) {
      super(description);
   }
}
