/*
 * Parses one sample of each construct family through BasicEnvironment.parse and checks the
 * expression class that comes back, evaluating some samples to confirm behaviour. Definitions of
 * units, functions, classes and rules take effect while parsing, so later parse or run calls on
 * the shared env see them. Tests that need the full standard library use a fresh interpreter from
 * newCalrira instead.
 */
package calrira.parser;

import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.expr.AssignmentExpression;
import calrira.expr.ConditionalExpression;
import calrira.expr.ConverterExpression;
import calrira.expr.DateExpression;
import calrira.expr.DoWhileExpression;
import calrira.expr.Expression;
import calrira.expr.ForLoop;
import calrira.expr.TryExpression;
import calrira.expr.VoidValue;
import calrira.expr.WhileLoop;
import calrira.function.FunctionCallExpression;
import calrira.object.UserClass;
import calrira.text.RegexPattern;
import calrira.text.StringSubstitution;

import org.junit.Test;

/**
 * Each construct family of the language, parsed by ParserState into the
 * classes that GrammarActions builds.
 */
public class LanguageTest {
   private final BasicEnvironment env = new BasicEnvironment();

   private Expression parse(String src) throws Exception {
      // "test" is the source name that syntax messages report as the location.
      return env.parse(new SourceText(src, "test"));
   }

   private String run(String src) throws Exception {
      // Evaluates in the same environment and formats the result as display text.
      return env.format(parse(src).evaluate(env));
   }

   @Test
   public void unitPrefixAndDimensionDefinitions() throws Exception {
      // kilo :- 1000 defines a prefix, as the lookup of kilom shows, and m m :=> area names the
      // dimension of a squared length.
      parse("length =!= m\nkilo :- 1000\nfoot ::= 0.3048 m\nmile ::- 1609.344 m\nm m :=> area\n");
      assertNotNull(env.getUnitManager().getUnit("foot"));
      assertNotNull(env.getUnitManager().getUnit("kilom"));
      assertNotNull(env.getDimensionListManager().getDimension("area"));
      assertEquals("1609.344", run("mile -> m"));
   }

   @Test
   public void assignmentAndConversion() throws Exception {
      parse("length =!= m\nfoot ::= 0.3048 m");
      assertTrue(parse("x = 3 foot") instanceof AssignmentExpression);
      assertTrue(parse("3 foot -> m") instanceof ConverterExpression);
      run("x = 10 foot");
      assertEquals("3.048", run("x -> m"));
   }

   @Test
   public void functionDefinitionsAndCalls() throws Exception {
      // A function definition yields VOID when parsed; y defaults to 2, so f[3] = 3^2 + 1 = 10.
      assertEquals(VoidValue.VOID, parse("f[x, y = 2] := x^y + 1"));
      assertTrue(parse("f[3]") instanceof FunctionCallExpression);
      assertEquals("10", run("f[3]"));
      // An anonymous function taking x, called at once with 2.
      assertEquals("6", run("{|x| x * 3}[2]"));
   }

   @Test
   public void loopsConditionalsAndTry() throws Exception {
      // These only check the parsed class; s and i are not evaluated here.
      assertTrue(parse("for i = 1 to 3\n  s = s + i\n") instanceof ForLoop);
      assertTrue(parse("while i < 3\n  i = i + 1\n") instanceof WhileLoop);
      assertTrue(parse("do\n  i = i + 1\nwhile i < 3\n") instanceof DoWhileExpression);
      assertTrue(parse("if i > 2\n  j = 1\nelse\n  j = 2\n") instanceof ConditionalExpression);
      assertTrue(parse("try\n  j = 1\nfinally\n  j = 2\n") instanceof TryExpression);
      assertEquals("6", run("s = 0\nfor i = 1 to 3\n  s = s + i\ns"));
      // The do loop repeats until i reaches 4.
      assertEquals("4", run("i = 0\ndo\n  i = i + 1\nuntil i >= 4\ni"));
   }

   @Test
   public void classesAndInterfaces() throws Exception {
      parse("interface Shape {\n  area[]\n}\nclass Square implements Shape {\n  var side = 2\n"
            + "  area[] := side^2\n  new[s] :=\n    side = s\n}");
      assertNotNull(env.getInterfaceManager().getInterface("Shape"));
      assertTrue(env.getClassManager().findClass("Square") instanceof UserClass);
      // The constructor new[s] replaces the default side of 2, so the area is 3^2 = 9.
      assertEquals("9", run("(new Square[3]).area[]"));
   }

   @Test
   public void rules() throws Exception {
      assertEquals(VoidValue.VOID, parse("transformations twice {\n  twice[_a] <-> [_a, _a]\n}"));
      // The rule set is applied directly through the manager; q is undefined, so its formatted
      // text carries a marker that is stripped.
      Expression q = env.getTransformationRuleManager().transform(parse("twice[q]"), false, false, env);
      assertEquals("[q, q]", env.format(q).replace(" (undefined symbol)", ""));
   }

   @Test
   public void stringsRegularExpressionsAndDates() throws Exception {
      assertEquals("a\"b\n", run("\"a\\\"b\\n\""));
      assertTrue(parse("%r/a\\/b/i") instanceof RegexPattern);
      assertTrue(parse("%s/a/b/g") instanceof StringSubstitution);
      // # ... # encloses a date literal.
      assertTrue(parse("# 2000-01-01 #") instanceof DateExpression);
      assertEquals("3.25", run("1.5 + 1.75"));
   }

   @Test
   public void removeSliceWithEndBeforeStartKeepsTheList() throws Exception {
      // The end index 1 comes before the start index 3, so nothing is removed.
      assertEquals("[1, 2, 3, 4, 5]", newCalrira().parseString("removeSlice[[1,2,3,4,5], 3, 1]"));
   }

   @Test
   public void dateTimesOneIsTheDate() throws Exception {
      // Multiplying a date by the dimensionless 1 gives back the same date.
      assertEquals("true", newCalrira().parseString("d = # 2000-01-01 #\nx = 1\nd * x == d"));
   }

   @Test
   public void variableAssignedInLoopShadowsUnit() throws Exception {
      // The first pass pushes the unit yard; each later pass pushes the value assigned at the end
      // of the pass before, so element 2 is the 2 assigned in pass 2.
      assertEquals("2", newCalrira().parseString("s = new array\nfor i = 1 to 3\n{\n  s.push[yard]\n  yard = i\n}\ns@2"));
   }

   @Test
   public void ringBufferGapIsUndefined() throws Exception {
      // After 1 and 2 are pushed and 1 is popped, only 2 is stored at index 0; setting index 2 to
      // 9 leaves index 1 as an undefined gap.
      assertEquals("[2, undef, 9]", newCalrira().parseString(
            "r = new RingBuffer[3]\nr.push[1]\nr.push[2]\nr.popFirst[]\nr@2 = 9\nr"));
   }

   @Test
   public void syntaxErrorGivesLineAndColumn() throws Exception {
      try {
         parse("x = 1\ny = (2 *\n");
         fail();
      } catch (ScanException e) {
         assertEquals("Syntax error: end of line, line 2, near column 9 in test", e.getMessage());
      }
   }
}
