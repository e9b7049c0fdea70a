/*
 * Rewrites an expression with the environment's transformation rules, with both boolean options of
 * transform off. The security helper must allow transformation first, and an InvalidChildException
 * surfaces as an ArgumentException.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionException3;

class TransformExpressionFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   TransformExpressionFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg)
           throws ExpressionException, ExpressionException3 {
       // Check permission.
       env.getSecurityHelper().checkTransformExpression();

       try {
           // The arguments false, false select the plain mode; the debug and trace variants pass
           // true as the first flag.
           return env.getTransformationRuleManager().transform(arg,
                   false, false, env);
       } catch (InvalidChildException ice) {
           // The input expression is attached so that the error points at what was being
           // transformed.
           throw new ArgumentException("transformExpression: " +
                                               "Unexpected InvalidChildException:\n  " + ice,
                   arg);
       }
   }
} // end of anonymous class
