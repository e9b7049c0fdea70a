/*
 * Defines transformation rules in the shared interpreter and applies them with
 * transformExpression, checking condition-guarded rules, recursion through replacements,
 * constrained and repeated pattern variables, and several named sets applied together with a
 * trace. run strips the undefined-symbol marker so results compare as plain expressions.
 */
package calrira.pattern;

import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Test;

/** Transformation rules: rule sets, conditions, constrained and function patterns, traces. */
public class RulesTest {
   private final Calrira c = newCalrira();

   private String run(String src) throws Exception {
      return c.parseString(src).replace(" (undefined symbol)", "");
   }

   @Test
   public void conditionsChooseTheRuleAndReplacementsRecurse() throws Exception {
      // Rules in a set are tried in order: f[10] meets the condition of the first rule, while f[1]
      // falls through to the unconditional one.
      run("transformations size {\n  f[_x] :: _x > 3 <-> big\n  f[_x] <-> small\n}");
      assertEquals("[small, big]", run("transformExpression[\"size\", noEval[[f[1], f[10]]]]"));
      run("transformations fact {\n  fac[0] <-> 1\n  fac[_n] <-> _n fac[_n - 1]\n}");
      // fac[4] rewrites to 4 fac[3] and so on down to fac[0] = 1, and the product evaluates to 24.
      assertEquals("24", run("transformExpression[\"fact\", noEval[fac[4]]]"));
      run("_y + 0 <-> _y");
      // A rule outside any named set is applied when transformExpression gets no set name.
      assertEquals("q", run("transformExpression[noEval[q + 0]]"));
   }

   @Test
   public void constrainedRepeatedAndConditionalVariables() throws Exception {
      run("transformations d {\n  D[_c is unit, _x] <-> 0\n  D[_x, _x] <-> 1\n"
            + "  D[_u + _v, _x] <-> D[_u, _x] + D[_v, _x]\n  g[(_x | _x > 3)] <-> big[_x]\n}");
      // x + 3 splits by the sum rule: D[x, x] gives 1 through the repeated variable and D[3, x]
      // gives 0 because 3 is a unit, so the sum is 1.
      assertEquals("1", run("transformExpression[\"d\", noEval[D[x + 3, x]]]"));
      assertEquals("big[5]", run("transformExpression[\"d\", noEval[g[5]]]"));
      // 2 fails the inline condition _x > 3, so g[2] is left unchanged.
      assertEquals("g[2]", run("transformExpression[\"d\", noEval[g[2]]]"));
   }

   @Test
   public void setsAreAppliedTogetherWithATrace() throws Exception {
      run("transformations a {\n  f[_x] <-> g[_x]\n}\ntransformations b {\n  g[_x] <-> [_x]\n}");
      // The trace lists each step: set a turns f[1] into g[1], then set b turns g[1] into [1].
      assertEquals("[f[1], g[1], [1]]", run("transformExpressionTrace[[\"a\", \"b\"], noEval[f[1]]]"));
      assertEquals("true", run("expressionContains[a + sin[b], sin[_x]]"));
      assertEquals("false", run("freeOf[a + b, a]"));
   }
}
