/*
 * Puts a fresh interpreter into sandbox mode through parseArguments before each test, then checks
 * the exact refusal message for each guarded operation, and checks that ordinary calculation,
 * lists, lambdas, classes and rules still work. assertRefused builds the expected message from the
 * action text, so each case names only what differs.
 */
package calrira.security;

import static calrira.CalriraTestSupport.failure;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.parser.Calrira;

import org.junit.Before;
import org.junit.Test;

/** The --sandbox option: what it refuses and what it leaves allowed. */
public class SandboxTest {
   private final Calrira c = newCalrira();

   @Before
   public void start() {
      c.parseArguments(new String[] {"--sandbox"});
   }

   private void assertRefused(String src, String what) {
      // The action text goes between a fixed prefix and suffix, and the message must match
      // exactly.
      assertEquals("Security: " + what + " is not allowed here", failure(c, src).getMessage());
   }

   @Test
   public void refusesFilesJavaDefinitionsAndSettings() {
      assertRefused("f[x] := x", "defining functions");
      // The message shows the URL in a normalized form that differs from the text passed in.
      assertRefused("read[\"file:///etc/hostname\"]", "reading URL file:/etc/hostname");
      assertRefused("new Writer[\"/tmp/calrira-sandbox.txt\"]", "writing file /tmp/calrira-sandbox.txt");
      assertRefused("newJava[\"java.lang.Object\"]", "creating Java object java.lang.Object");
      assertRefused("callJava[\"java.lang.System\", \"exit\", [0]]", "calling methods of Java class java.lang.System");
      assertRefused("staticJava[\"java.lang.Math\", \"PI\"]", "accessing static fields of Java class java.lang.Math");
      assertRefused("parseToExpression[\"1\"]", "unsafeEval");
      assertRefused("setPrecision[30]", "changing global settings");
      assertRefused("(new graphics).show[]", "opening a graphics window");
   }

   @Test
   public void refusesMethodsOfJavaObjectsThatBuiltinsReturn() {
      // A Java object obtained from a builtin rather than from newJava still has its methods
      // refused.
      assertRefused("getDefaultComparator[].getClass[]", "calling methods of Java objects");
   }

   @Test
   public void allowsCalculationObjectsAndRules() throws Exception {
      assertEquals("5", c.parseString("2 + 3"));
      assertEquals("[1, 2, 3]", c.parseString("a = [1, 2]\na.push[3]\na"));
      assertEquals("6", c.parseString("{|x| 2 x}[3]"));
      assertEquals("2", c.parseString("class K {\n  var v = 2\n}\n(new K).v"));
      assertEquals("4", c.parseString("k[_x] <-> _x^2\ntransformExpression[noEval[k[2]]]"));
   }

   @Test
   public void evalIsRestrictedOutsideTheSandboxToo() throws Exception {
      Calrira open = new Calrira();
      // Outside the sandbox, eval sees the interpreter's variables, but a newJava inside eval
      // yields undef while the same call made directly returns an object.
      assertEquals("14", open.parseString("y = 7\neval[\"y * 2\"]"));
      assertEquals("undef", open.parseString("eval[\"newJava[\\\"java.lang.Object\\\"]\"]"));
      assertTrue(open.parseString("newJava[\"java.lang.Object\"]").startsWith("JavaObject:"));
   }
}
