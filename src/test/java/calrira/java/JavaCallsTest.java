/*
 * Checks how the language reaches Java: objects made with newJava keep what their methods store,
 * static methods and fields are reached with callJava and staticJava, Java arrays are indexed with
 * @, and Java objects can key a dictionary. One interpreter c is shared within each test, so
 * variables such as a, defined on earlier lines, are used by later lines of the same test.
 */
package calrira.java;

import static calrira.CalriraTestSupport.assertFails;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Test;

/** Java objects, methods, static members, fields, arrays and collections from the language. */
public class JavaCallsTest {
   private final Calrira c = newCalrira();

   @Test
   public void objectsKeepValuesAndNullBecomesUndef() throws Exception {
      c.parseString("l = newJava[\"java.util.ArrayList\"]\nl.add[5]\nl.add[1.5]");
      assertEquals("[5, 1.5]", c.parseString("toArray[l]"));
      // TreeMap.put returns the previous value, which is null for a new key and shows as undef;
      // the second put on "a" returns the old 1.
      assertEquals("undef", c.parseString("m = newJava[\"java.util.TreeMap\"]\nm.put[\"a\", 1]"));
      assertEquals("1", c.parseString("m.put[\"a\", 2]"));
      c.parseString("m.put[\"b\", 3]");
      // The loop destructures each map entry into k and v; the TreeMap's sorted order gives a then
      // b, producing "a2b3".
      assertEquals("a2b3", c.parseString("s = \"\"\nfor [k, v] = m\n  s = s + k + v\ns"));
   }

   @Test
   public void staticMethodsFieldsAndPublicFields() throws Exception {
      assertEquals("42", c.parseString("callJava[\"java.lang.Integer\", \"parseInt\", [\"42\"]]"));
      // The inner list becomes format's varargs array, filling %d with 3 and %s with "x".
      assertEquals("3-x", c.parseString("callJava[\"java.lang.String\", \"format\", [\"%d-%s\", [3, \"x\"]]]"));
      assertEquals("2147483647", c.parseString("staticJava[\"java.lang.Integer\", \"MAX_VALUE\"]"));
      // The public field x is set to 6 directly, then translate adds 1 to it.
      assertEquals("7", c.parseString("p = newJava[\"java.awt.Point\", [1, 2]]\np.x = 6\np.translate[1, 0]\np.x"));
      assertEquals("7", c.parseString("callJava[\"java.lang.Math\", \"max\", [3, 7]]"));
      assertFails(c, "newJava[\"no.Such\"]", "class no.Such not found");
      // Arrays.asList gives a fixed two-element list backed by an array, so setting index 7
      // reports the array's out-of-bounds exception.
      assertFails(c, "l = callJava[\"java.util.Arrays\", \"asList\", [[1, 2]]]\nl.set[7, 5]", "ArrayIndexOutOfBoundsException");
   }

   @Test
   public void arraysAreIndexedAndFilled() throws Exception {
      // An int array of length 3 with every element filled with 7.
      assertEquals("7", c.parseString("a = newJavaArray[\"int\", 3, 7]\na@2"));
      assertEquals("[7, 9, 7]", c.parseString("a@1 = 9\n[a@0, a@1, a@2]"));
      // A new String array's elements are null, which read as undef.
      assertEquals("undef", c.parseString("newJavaArray[\"java.lang.String\", 2]@0"));
      assertEquals("q", c.parseString("b = newJavaArray[\"java.lang.String\", [2, 2]]\nb@1@1 = \"q\"\nb@1@1"));
      // a has length 3, so index 5 is out of range; storing a string in an int array is refused.
      assertFails(c, "a@5", "Index out of range");
      assertFails(c, "a@0 = \"s\"", "cannot assign object of type String");
   }

   @Test
   public void javaObjectsWorkAsDictionaryKeys() throws Exception {
      assertEquals("1", c.parseString("d = new dict\nf = newJava[\"java.io.File\", [\"a\"]]\nd@f = 1\nd@f"));
      assertEquals("2", c.parseString("v = newJava[\"java.util.Vector\", []]\nd@v = 2\nd@v"));
   }
}
