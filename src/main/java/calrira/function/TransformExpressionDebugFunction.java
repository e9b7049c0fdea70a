/*
 * Runs the environment's transformation rules over an expression with both boolean options of
 * transform set to true. The security helper must allow transformation before the manager is
 * called.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionException3;

class TransformExpressionDebugFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   TransformExpressionDebugFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg)
           throws ExpressionException, ExpressionException3 {
       // Check permission.
       env.getSecurityHelper().checkTransformExpression();

       try {
           // The arguments true, true separate this form from transformExpression (false, false)
           // and transformExpressionTrace (true, false).
           return env.getTransformationRuleManager().transform(arg,
                   true, true, env);
       } catch (InvalidChildException ice) {
           // InvalidChildException is rewrapped as an ArgumentException on the input expression,
           // with the original exception text embedded.
           throw new ArgumentException("transformExpressionDebug: " +
                                               "Unexpected InvalidChildException:\n  " + ice,
                   arg);
       }
   }
} // end of anonymous class
