package calrira.expr;

/**
 * The frame holding the members of a class, named after the class.
 */
public class ClassContextFrame extends ContextFrame {

   /**
    * Used only by toString.
    */
   private final String className;

   public ClassContextFrame(String className) {
      this.className = className;
   }

   public String toString() {
      return "ClassContextFrame(" + className + ")";
   }
}
