/*
 * Three-argument builtin that hands its arguments to SymbolicUtils.applyRules, with null in the
 * fourth slot, and returns what that produces.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.pattern.MatchState;
import calrira.pattern.SymbolicUtils;

/**
 * Applies rules to an expression using a fresh match state.
 */
class SubstituteExpressionFunction extends AbstractThreeArgFunction
{
   private final BuiltinFunctions outer;

   SubstituteExpressionFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 
   
   protected Expression doMethod(Environment env, Expression v1, Expression v2, Expression v3)
                             throws ExpressionException
   {
      // Created per call, so no bindings from an earlier call carry over into this one.
      MatchState match = new MatchState();
      
      return SymbolicUtils.applyRules(v1, v2, v3, null, env, match);
   }
} // end of anonymous class
