/*
 * Installs a composite policy with a single grant, letting user me execute NewJavaCollection,
 * together with a permission checker whose access and modify checks are overridden to allow
 * everything. With these in place, a plain conversion runs, newJava succeeds under the grant, and
 * defining a function fails with the policy message.
 */
package calrira.policy;

import static calrira.CalriraTestSupport.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.object.Formattable;
import calrira.parser.Calrira;

import org.junit.Test;

/** A caller's policy set on the interpreter: the README example. */
public class PolicyTest {
   @Test
   public void grantsRunRefusalsFailAndTheUnitsStillLoad() throws Exception {
      BasicUser me = new BasicUser("me");
      CompositePolicy policy = new CompositePolicy(true);
      policy.addGrant(new PolicyEntry(NewJavaCollection.INSTANCE, me, ActionType.EXECUTE, true));
      Calrira calrira = new Calrira();
      calrira.getEnvironment().setSecurityHelper(new PermissionChecker(policy, me) {
         public void checkAccess(Formattable f, String name) { }
         public void checkModify(Formattable f, String name) { }
      });
      // A working conversion shows the standard units still load with the policy in place.
      assertEquals("36", calrira.parseString("3 feet -> inches"));
      assertTrue(calrira.parseString("newJava[\"java.util.Vector\"]").startsWith("JavaVector:"));
      assertFails(calrira, "f[x] := x", "Cannot define functions due to security policy.");
   }
}
