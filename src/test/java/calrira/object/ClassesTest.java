/*
 * Before each test, defines an interface Shape and a class Sq implementing it, with an instance
 * variable s constrained to unit, a class variable made counting constructions, a chaining grow
 * and a class factory unit. The tests then compare per-object state against shared class state,
 * the rules on assigning members, interface conformance, and the error messages for misuse.
 */
package calrira.object;

import static calrira.CalriraTestSupport.assertFails;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Before;
import org.junit.Test;

/** User classes: constructors, methods, class variables and methods, interfaces. */
public class ClassesTest {
   private final Calrira c = newCalrira();

   @Before
   public void start() throws Exception {
      // The "is unit" constraint on s is what later makes assigning a string to it fail; grow
      // returns this so calls can chain.
      c.parseString("interface Shape {\n  area[]\n}\n"
            + "class Sq implements Shape {\n  var s is unit = 0\n  class var made = 0\n"
            + "  new[x] := { s = x; made = made + 1 }\n  area[] := s^2\n"
            + "  grow[] := { s = s + 1; return this }\n  class unit[] := new Sq[1]\n}");
   }

   @Test
   public void objectsKeepTheirOwnMembersAndShareClassVariables() throws Exception {
      assertEquals("9", c.parseString("a = new Sq[3]\na.area[]"));
      // a starts with s = 3; two grows make 5, and 5^2 = 25.
      assertEquals("25", c.parseString("a.grow[].grow[].area[]"));
      assertEquals("1", c.parseString("b = Sq.unit[]\nb.s"));
      assertEquals("5", c.parseString("a.s"));
      // Both new Sq[3] and the unit factory ran the constructor, so the shared counter is 2.
      assertEquals("2", c.parseString("Sq.made"));
      assertEquals("10", c.parseString("b.s = 10\nb.s"));
      // Setting b.s left a unchanged, so each object keeps its own s.
      assertEquals("5", c.parseString("a.s"));
   }

   @Test
   public void classMethodsAssignClassVariablesByName() throws Exception {
      c.parseString("class Tally {\n  class var hits = 0\n  hit[] := { hits = hits + 1; return hits }\n"
            + "  class reset[] := { hits = 0; return hits }\n}\nt = new Tally\nt.hit[]");
      assertEquals("2", c.parseString("t.hit[]"));
      assertEquals("0", c.parseString("Tally.reset[]"));
      assertFails(c, "Tally.extra = 1", "Cannot add new fields to class.");
   }

   @Test
   public void membersRefuseWhatTheyCannotHold() throws Exception {
      c.parseString("a = new Sq[3]\nb = new Sq[4]");
      // Assigning a string to the unit-constrained s fails with the same message as adding an
      // unknown field t.
      assertFails(c, "a.s = \"x\"", "Cannot add new fields to class.");
      assertFails(c, "a.t = 1", "Cannot add new fields to class.");
      // Both refused assignments left the values given at construction.
      assertEquals("[3, 4]", c.parseString("[a.s, b.s]"));
   }

   @Test
   public void interfacesAreCheckedAndActAsConstraints() throws Exception {
      // The message names the missing method together with its argument count.
      assertFails(c, "class Bad implements Shape {\n  side[] := 1\n}", "Missing: [area[0 arguments]]");
      assertFails(c, "class Bad2 implements Nothing {\n  side[] := 1\n}", "\"Nothing\" was referenced but not declared");
      assertEquals("4", c.parseString("x is Shape = new Sq[2]\nx.area[]"));
      // A Sq instance passes the Shape constraint while a plain number fails it.
      assertFails(c, "y is Shape = 5", "Constraint not met");
   }

   @Test
   public void wrongUseIsReported() throws Exception {
      assertFails(c, "new Nope", "Could not construct: Nope");
      // Sq's new takes one argument, so a call with two finds no matching constructor.
      assertFails(c, "new Sq[1, 2]", "No function named 'new'");
      assertFails(c, "q = 5\nq.area[]", "Attempt to call method of non-object");
   }
}
