package calrira.object;

import calrira.expr.AssignmentListener;
import calrira.expr.Expression;
import calrira.expr.NamedExpression;
import calrira.units.NamedTable;

import java.util.Enumeration;

/**
 * Constraint source for variable types that name a user class or interface: the value must be an
 * object of that class, or of a class implementing that interface.
 */
public class ClassInterfaceConstraint implements NamedTable {
   private ClassRegistry classManager;
   private InterfaceRegistry interfaceManager;

   public ClassInterfaceConstraint(ClassRegistry _classManager, InterfaceRegistry _interfaceManager) {
      classManager = _classManager;
      interfaceManager = _interfaceManager;
   }

   public String getName() { return "ClassInterfaceConstraint";}

   /**
    * Class and interface names are not enumerated; always returns null.
    */
   public Enumeration keys() { return null;}

   /**
    * Returns null for names that are neither a class nor an interface.
    */
   public Object get(String _name) {
      // Both registries are searched, so one lookup covers classes and interfaces; each hit
      // returns a new constraint.
      if (classManager.findClass(_name) == null && interfaceManager.getInterface(_name) == null)
         return null;
      return new ObjectTypeConstraint(_name);
   }


   private static class ObjectTypeConstraint implements AssignmentListener {
      private String typeName;

      private ObjectTypeConstraint(String _typeName) {
         typeName = _typeName;
      }

      public boolean isInstance(Expression _value) {
         // Non-objects such as numbers or strings never match; matchesName decides whether an
         // object answers to the name.
         return (_value instanceof Formattable) && ((Formattable) _value).matchesName(typeName);
      }

      public String getDescription() {
         return "Object must be of class or interface " + typeName;
      }

      public void validate(Expression _value) throws NamedExpression {
         // Uses isInstance, so validation and the instance test always agree.
         if (!isInstance(_value))
            throw new NamedExpression("Constraint not met--value is not of class or interface " + typeName, _value);
      }
   }
}
