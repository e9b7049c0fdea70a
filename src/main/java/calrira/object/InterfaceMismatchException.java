package calrira.object;

import calrira.function.FunctionSpec;
import calrira.parser.ParserBase;

import java.util.Vector;

/**
 * Raised when a class lacks functions that an interface it implements
 * declares; the missing FunctionSpecs are collected with addMissing.
 */
public class InterfaceMismatchException extends ParserBase {
   private Vector missing = new Vector();

   public InterfaceMismatchException(ClassLike cl, InterfaceDefinition _interface) {
      super("Class "+cl.getName()+" does not implement all of interface "+_interface.getName()+".");
   }

   public void addMissing(FunctionSpec _spec) {
      missing.addElement(_spec);
   }

   /**
    * The list is read when the message is built, so specs added after construction still appear,
    * printed in brackets by Vector.toString.
    */
   public String getMessage() {
      return super.getMessage()+" Missing: "+missing;
   }
}
