/*
 * Runs the environment's transformation rules over an expression with the first boolean option of
 * transform on and the second off. The security helper must allow transformation before the
 * manager is called.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionException3;

class TransformExpressionTraceFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   TransformExpressionTraceFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg)
           throws ExpressionException, ExpressionException3 {
       // Check permission.
       env.getSecurityHelper().checkTransformExpression();

       try {
           // The arguments true, false sit between the plain form (false, false) and the debug
           // form (true, true): only the first flag is on.
           return env.getTransformationRuleManager().transform(arg,
                   true, false, env);
       } catch (InvalidChildException ice) {
           // InvalidChildException is rewrapped as an ArgumentException on the input expression,
           // with the original exception text embedded.
           throw new ArgumentException("transformExpressionTrace: " +
                                               "Unexpected InvalidChildException:\n  " + ice,
                   arg);
       }
   }
} // end of anonymous class
