/*
 * Runs snippets of the interpreter's language through one interpreter and compares the text it
 * returns with an expected rendering. Each test method gets its own instance and so its own
 * interpreter, because JUnit builds a new test object per method. Within one method, variables
 * assigned by an earlier run call, such as m, f or d, stay visible to later calls. Error cases go
 * through assertFails with a fragment of the expected message.
 */
package calrira.function;

import static calrira.CalriraTestSupport.assertFails;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Test;

/** The builtin library: lists, sets, dictionaries, strings, sorting, number theory, random, functions. */
public class LibraryTest {
   private final Calrira c = newCalrira();

   /**
    * Returns the text that parseString produces for the snippet's final value, so every assertion
    * compares rendered strings, not values.
    */
   private String run(String src) throws Exception {
      return c.parseString(src);
   }

   @Test
   public void listsAndTheirMethods() throws Exception {
      // Trace: [3, 1] push 9 gives [3, 1, 9], pop takes the 9 back and pushFirst puts it in front
      // as [9, 3, 1], then insert at index 2 gives [9, 3, 7, 1].
      assertEquals("[9, 3, 7, 1]", run("a = [3, 1]\na.push[9]\na.pushFirst[a.pop[]]\na.insert[2, 7]\na"));
      assertEquals("[[1, 3], [2, 4]]", run("m = [[1, 2], [3, 4]]\nm.transpose[]"));
      // Cell (i, j) of the 2 by 3 result holds i + j with zero-based indices, so the rows are 0..2
      // and 1..3.
      assertEquals("[[0, 1, 2], [1, 2, 3]]", run("makeArray[[2, 3], {|i, j| i + j}]"));
      assertEquals("[2, 4]", run("select[[1, 2, 3, 4], {|x| x mod 2 == 0}]"));
      assertEquals("[[1, 2], [3, 4], [5]]", run("chunks[[1, 2, 3, 4, 5], 2]"));
      // Reuses m from the transpose line, which is still bound in this interpreter, and doubles
      // each element.
      assertEquals("[[2, 4], [6, 8]]", run("mul[m, 2]"));
   }

   @Test
   public void selectByRegexKeepsTheMatches() throws Exception {
      assertEquals("[berry, cherry]", run("select[[\"apple\", \"berry\", \"cherry\"], %r/rr/]"));
   }

   @Test
   public void mulAndDivideOfNumbers() throws Exception {
      assertEquals("[12, 3]", run("[mul[3, 4], divide[12, 4]]"));
   }

   @Test
   public void isArrayAnswersForLists() throws Exception {
      assertEquals("[true, false]", run("[isArray[[1, 2]], isArray[new set[1]]]"));
   }

   @Test
   public void setsDictionariesAndStrings() throws Exception {
      assertEquals("[2]", run("intersection[toSet[[1, 2]], toSet[[2, 3]]]"));
      assertEquals("true", run("s = new set\ns.putAll[[1, 2]]\ns.contains[2]"));
      // The first increment adds 2 and the second adds 1, so "a" reaches 3. The expected value is
      // the list that the last addToList call returns.
      assertEquals("[3, 4]", run("d = new dict\nd.increment[\"a\", 2]\nd.increment[\"a\"]\n"
            + "d.addToList[\"L\", 3]\nd.addToList[\"L\", 4]"));
      // Reads d from the previous run call, which shows that dictionary state persists across
      // calls.
      assertEquals("3", run("d@\"a\""));
      assertEquals("1+2+3", run("join[\"+\", split[\",\", \"1,2,3\"]]"));
      assertEquals("3", run("editDistance[\"kitten\", \"sitting\"]"));
   }

   @Test
   public void sortingAndNumberTheory() throws Exception {
      assertEquals("[3, 2, 1]", run("sort[[2, 3, 1], {|x, y| y <=> x}]"));
      assertEquals("[a, bb, ccc]", run("sort[[\"ccc\", \"a\", \"bb\"], {|p, q| length[p] <=> length[q]}]"));
      // 360 = 2^3 * 3^2 * 5, given as [prime, exponent] pairs in ascending prime order.
      assertEquals("[[2, 3], [3, 2], [5, 1]]", run("factor[360]"));
      // 36 = 2^2 * 3^2, so phi = 36 * 1/2 * 2/3 = 12.
      assertEquals("12", run("eulerPhi[36]"));
      // 3 * 5 = 15, which is 1 mod 7.
      assertEquals("5", run("modInverse[3, 7]"));
      assertEquals("[101, 97]", run("[nextPrime[100], previousPrime[100]]"));
   }

   @Test
   public void seededRandomRepeats() throws Exception {
      // The exact random values are not fixed here. The test only requires that the same seed
      // reproduces the same triple.
      String first = run("randomSeed[42]\n[random[100], randomFloat[0, 1], randomBits[64]]");
      assertEquals(first, run("randomSeed[42]\n[random[100], randomFloat[0, 1], randomBits[64]]"));
      assertEquals(run("randomSeed[5]\nq = [1, 2, 3, 4, 5]\nq.shuffle[]"),
            run("randomSeed[5]\nq = [1, 2, 3, 4, 5]\nq.shuffle[]"));
   }

   @Test
   public void functionsAreValues() throws Exception {
      // Any " (undefined symbol)" note the interpreter appends to the echoed definition is
      // stripped before the text is compared.
      assertEquals("{|x, y=2| x^y }", run("f = {|x, y=2| x^y}").replace(" (undefined symbol)", ""));
      assertEquals("[9, 27]", run("[f[3], f[3, 3]]"));
      // g applies h twice, so 3 doubles to 6 and then to 12.
      assertEquals("12", run("g = {|h, z| h[h[z]]}\ng[{|x| 2 x}, 3]"));
      assertEquals("3", run("k = getFunction[\"sqrt\", 1]\nk[9]"));
      // f.call[2, 3] is 2^3 = 8, plus 4 gives 12.
      assertEquals("12", run("f.call[2, 3] + 4"));
      assertEquals("14", run("v = 7\neval[\"v * 2\"]"));
   }

   @Test
   public void remainderKeepsNumeratorDimensions() throws Exception {
      // The quotient of 7 m by 2 m is the dimensionless 3. The remainder 1 m keeps the numerator's
      // length unit.
      assertEquals("[3, 1 m (length)]", run("divideAndRemainder[7 m, 2 m]"));
   }

   @Test
   public void complexMatrixMeanIsOverAllElements() throws Exception {
      // (1+2+3+4+5+6) / 6 = 3.5, taken over all six elements and not per row.
      assertEquals("3.5", run("new ComplexArray2D[[[1, 2, 3], [4, 5, 6]]].mean[]"));
   }

   @Test
   public void mapPassesTheWholeRestOfAnItem() throws Exception {
      // a receives 1 and b receives the remainder [2, 3], so length[b] is 2.
      assertEquals("[2]", run("map[{|a, b| length[b]}, [[1, 2, 3]]]"));
   }

   @Test
   public void modPowWithoutAnInverseIsUndefined() throws Exception {
      // 2 has no inverse mod 4 because they share the factor 2, so the result is undef. 3^-1 mod 7
      // is 5.
      assertEquals("[undef, 5]", run("[modPow[2, -1, 4], modPow[3, -1, 7]]"));
   }

   @Test
   public void factorialOfANegativeIsAnArgumentError() throws Exception {
      assertFails(c, "factorial[-3]", "must be a dimensionless integer");
      assertFails(c, "(-3)!", "non-negative integer");
   }

   @Test
   public void sqrtNearestIntegerRounds() throws Exception {
      // sqrt(8) ≈ 2.83 rounds to 3, and sqrt(6) ≈ 2.45 rounds to 2.
      assertEquals("[3, 2]", run("[sqrtNearestInteger[8], sqrtNearestInteger[6]]"));
   }

   @Test
   public void firstKeepsItsOwnCount() throws Exception {
      // A later first call with a larger count must not change the list already bound to a.
      assertEquals("[1, 2]", run("a = first[[1, 2, 3, 4, 5], 2]\nb = first[[1, 2, 3, 4, 5], 4]\na"));
   }

   @Test
   public void chunksWithStepSlideOverTheList() throws Exception {
      // Windows of size 3 that advance by 1.
      assertEquals("[[1, 2, 3], [2, 3, 4]]", run("chunks[[1, 2, 3, 4], 3, 1]"));
      assertEquals("[[1, 2], [6, 7], [9, 10]]", run("chunks[[1, 2, 3, 4, 5, 6, 7, 8, 9, 10], 2, 5]"));
   }
}
