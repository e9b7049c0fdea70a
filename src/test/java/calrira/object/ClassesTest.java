package calrira.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import org.junit.Before;
import org.junit.Test;

/** User classes: constructors, methods, class variables and methods, interfaces. */
public class ClassesTest {
   private Calrira c;

   @Before
   public void start() throws Exception {
      System.setProperty("calrira.cpi.site", "http://127.0.0.1:9");
      c = new Calrira();
      c.parseString("interface Shape {\n  area[]\n}\n"
            + "class Sq implements Shape {\n  var s is unit = 0\n  class var made = 0\n"
            + "  new[x] := { s = x; made = made + 1 }\n  area[] := s^2\n"
            + "  grow[] := { s = s + 1; return this }\n  class unit[] := new Sq[1]\n}");
   }

   private void assertFails(String src, String part) {
      try {
         c.parseString(src);
         fail(src);
      } catch (CalriraEvaluationException e) {
         assertTrue(e.getMessage(), e.getMessage().contains(part));
      }
   }

   @Test
   public void objectsKeepTheirOwnMembersAndShareClassVariables() throws Exception {
      assertEquals("9", c.parseString("a = new Sq[3]\na.area[]"));
      assertEquals("25", c.parseString("a.grow[].grow[].area[]"));
      assertEquals("1", c.parseString("b = Sq.unit[]\nb.s"));
      assertEquals("5", c.parseString("a.s"));
      assertEquals("2", c.parseString("Sq.made"));
      assertEquals("10", c.parseString("b.s = 10\nb.s"));
      assertEquals("5", c.parseString("a.s"));
   }

   @Test
   public void membersRefuseWhatTheyCannotHold() throws Exception {
      c.parseString("a = new Sq[3]\nb = new Sq[4]");
      assertFails("a.s = \"x\"", "Cannot add new fields to class.");
      assertFails("a.t = 1", "Cannot add new fields to class.");
      assertEquals("[3, 4]", c.parseString("[a.s, b.s]"));
   }

   @Test
   public void interfacesAreCheckedAndActAsConstraints() throws Exception {
      assertFails("class Bad implements Shape {\n  side[] := 1\n}", "Missing: [area[0 arguments]]");
      assertFails("class Bad2 implements Nothing {\n  side[] := 1\n}", "\"Nothing\" was referenced but not declared");
      assertEquals("4", c.parseString("x is Shape = new Sq[2]\nx.area[]"));
      assertFails("y is Shape = 5", "Constraint not met");
   }

   @Test
   public void wrongUseIsReported() throws Exception {
      assertFails("new Nope", "Could not construct: Nope");
      assertFails("new Sq[1, 2]", "No function named 'new'");
      assertFails("q = 5\nq.area[]", "Attempt to call method of non-object");
   }
}
