/*
 * Parser error for a class that names an interface for which no declaration was found.
 */
package calrira.object;

import calrira.parser.ParserBase;

public class InterfaceNotDeclaredException extends ParserBase {
   public InterfaceNotDeclaredException(ClassLike cl, String ifName) {
      super("When defining class "+cl.getName()+", interface \""+ifName+"\" was referenced but not declared.");
   }
}
