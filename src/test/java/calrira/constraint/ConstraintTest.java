/*
 * Checks that OffsetConstraint propagation copies a hole in y into x, and that emptying a domain
 * raises InconsistencyException.
 */
package calrira.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Variables, an offset constraint and its propagation: the README example. */
public class ConstraintTest {
   @Test
   public void propagationCarriesHolesAndAnEmptyDomainIsInconsistent() throws Exception {
      IntRangeVariable x = new IntRangeVariable(0, 10), y = new IntRangeVariable(0, 10);
      Constraint xIsYPlus3 = new OffsetConstraint(x, y, 3);
      y.remove(4);
      xIsYPlus3.propagate();
      // x = y + 3 limits x to 3..10, and the 4 removed from y removes 7 from x.
      assertEquals("3 4 5 6 8 9 10 ", x.toString());
      try {
         // Removing everything below 11 leaves the 3..10 domain empty.
         x.removeBelow(11);
         fail(x.toString());
      } catch (InconsistencyException e) {
      }
   }
}
