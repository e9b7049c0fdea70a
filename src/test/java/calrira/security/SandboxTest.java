package calrira.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import org.junit.Before;
import org.junit.Test;

/** The --sandbox option: what it refuses and what it leaves allowed. */
public class SandboxTest {
   private Calrira c;

   @Before
   public void start() {
      System.setProperty("calrira.cpi.site", "http://127.0.0.1:9");
      c = new Calrira();
      c.parseArguments(new String[] {"--sandbox"});
   }

   private void assertRefused(String src, String what) {
      try {
         c.parseString(src);
         fail(src);
      } catch (CalriraEvaluationException e) {
         assertEquals("Security: " + what + " is not allowed here", e.getMessage());
      }
   }

   @Test
   public void refusesFilesJavaDefinitionsAndSettings() {
      assertRefused("f[x] := x", "defining functions");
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
      assertEquals("14", open.parseString("y = 7\neval[\"y * 2\"]"));
      assertEquals("undef", open.parseString("eval[\"newJava[\\\"java.lang.Object\\\"]\"]"));
      assertTrue(open.parseString("newJava[\"java.lang.Object\"]").startsWith("JavaObject:"));
   }
}
