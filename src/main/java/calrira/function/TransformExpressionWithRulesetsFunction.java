/*
 * Applies named transformation rulesets to an expression with both option flags false, the plain
 * counterpart of the trace and debug ruleset forms. A string first argument names one ruleset, a
 * list names several, and anything else is an argument error. The permission check runs before the
 * arguments are examined.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;

class TransformExpressionWithRulesetsFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;

   TransformExpressionWithRulesetsFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 

   protected Expression doMethod(Environment env, Expression v1, Expression arg)
           throws ExpressionException, ExpressionException3 {
       // Check permission.
       env.getSecurityHelper().checkTransformExpression();

       try {
           // A single string goes to transformWithRuleset with its text as the ruleset name.
           if (v1 instanceof StringExpression) {
               String rulesets = ((StringExpression) v1).getText();
               return env.getTransformationRuleManager().transformWithRuleset(
                       arg, rulesets, false, false, env);
           }

           // Values that are neither a string nor an IndexedExpressionList are rejected before the
           // manager is called.
           if (!(v1 instanceof IndexedExpressionList)) {
               throw new ArgumentException("The first argument to transformExpression"
                       + "[rulesetName, expr] must be a string or array of strings.", this);
           } else {
               // The list is passed as a whole, with the same false, false flags as the
               // single-name path.
               return env.getTransformationRuleManager().transformWithRulesets(
                       arg, (IndexedExpressionList) v1, false, false, env);
           }
       } catch (InvalidChildException ice) {
           // InvalidChildException becomes an ArgumentException on the input expression, with the
           // original exception text embedded.
           throw new ArgumentException("transformExpression: " +
                                               "Unexpected InvalidChildException:\n  " + ice,
                   arg);
       }
   }
} // end of anonymous class
