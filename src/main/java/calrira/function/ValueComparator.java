package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Comparator;

/**
 Handles comparison of expressions for sorting algorithms.
 This is a wrapper around expression comparison functions
 and is used for sorting.

 returns: negative integer, zero, or a positive integer as this object is
          less than, equal to, or greater than the specified object.

 throws ClassCastException - if the specified object's type prevents it from being
          compared to this Object.

*/
public class ValueComparator implements Comparator {

   private ValueComparison function;

   private Expression defaultArg;

   private Environment environment;

   public ValueComparator(ValueComparison f, Environment env) {
      this(f, env, null);
   }

   public ValueComparator(ValueComparison f, Environment env,
                          Expression def) {
      function = f;
      environment = env;
      defaultArg = def;
   }

   public int compareValues(Expression arg1, Expression arg2)
      throws NullPointerException, ClassCastException {
      try {
         // Any failure in the comparison function becomes a ClassCastException, which is what the
         // Comparator contract allows sorting code to see.
         return function.compare(arg1, arg2, environment, defaultArg);
      } catch (Exception e) {
         throw new ClassCastException(e.getMessage());
      }
   }

   public boolean equals(Object o) {
      // Two comparators are equal only if they are the same object, since comparison functions
      // cannot be compared.
      return (o == this);
   }

   public int compare(Object arg1, Object arg2) {
      return compareValues((Expression) arg1,
                           (Expression) arg2);
   }
}
