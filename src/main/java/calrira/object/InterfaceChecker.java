/*
 * Verifies that a class declares a function for each method an interface lists. For each interface
 * entry, it scans the class's recorded function specs for one with the same name and a compatible
 * argument count. Every unmatched entry is collected into a single InterfaceMismatchException that
 * is thrown at the end, so one check reports all the gaps at once.
 */
package calrira.object;

import calrira.expr.IndexedExpressionList;
import calrira.function.FunctionSpec;

import java.util.Enumeration;

public class InterfaceChecker {
   public static void checkInterfaces(ClassLike _classObj, InterfaceDefinition _interface) throws InterfaceMismatchException{
      InterfaceMismatchException ex = null;
      Enumeration ifMembers = _interface.getMembers();
      if (ifMembers == null) return;
      while (ifMembers.hasMoreElements()) {
         FunctionSpec fSpec = (FunctionSpec) ifMembers.nextElement();
         String appName = fSpec.getName();
         IndexedExpressionList appParams = fSpec.getArguments();
         // The class's name enumeration is fetched again for each interface entry, because an
         // Enumeration can be walked only once.
         Enumeration classMembers = _classObj.getFunctionNames();
         boolean found = false;
         if (classMembers == null) {
            if (ex == null) ex = new InterfaceMismatchException(_classObj,_interface);
            ex.addMissing(fSpec);
            continue;
         } else {
            while (classMembers.hasMoreElements()) {
               FunctionSpec fSpec2 = (FunctionSpec) classMembers.nextElement();
               if (fSpec2.getName().equals(appName)) {
                  if (isCompatible(fSpec2.getArguments(),appParams)) {
                     found = true;
                     break;
                  }
               }
            }
         }
         if (!found) {
            if (ex == null) ex = new InterfaceMismatchException(_classObj,_interface);
            ex.addMissing(fSpec);
         }
      }
      if (ex != null) throw ex;
   }


   /**
    * Only an exact parameter count is compatible: an interface method with 2 arguments matches a
    * class method with 2, but not one with 1 or 3.
    */
   private static boolean isCompatible(IndexedExpressionList _classSpec, IndexedExpressionList _ifSpec) {
      int numParams = _classSpec.getChildCount();
      int implNumParams = _ifSpec.getChildCount();
      if (implNumParams > numParams) return false;// Not enough implemented parameters
      if (implNumParams == numParams) return true;
      return false;
   }
}
