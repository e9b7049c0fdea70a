/*
 * Declares an environment-based boolean test with a description.
 */
package calrira.pattern;

import calrira.expr.Environment;

public interface Testable {
   public boolean test(Environment env);

   public String getDescription();
}
