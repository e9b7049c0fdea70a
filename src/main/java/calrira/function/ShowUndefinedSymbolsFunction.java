/*
 * Sets the SHOW_UNDEFINED_SYMBOLS option, from the truth of the argument, in the default options
 * of the environment's default expression formatter, and returns VOID. The global-flag check runs
 * before the argument is evaluated. An ExpressionException while evaluating the argument or
 * setting the option becomes an ArgumentException asking for a boolean.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;

/**
 * Show or hide undefined symbols.
 */
class ShowUndefinedSymbolsFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   ShowUndefinedSymbolsFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException, ExpressionException3 { super(flag); this.outer = outer; } 
   protected Expression applyElement (Environment env, 
                                       Expression arg) throws ArgumentException, ExpressionException3
   {
      env.getSecurityHelper().checkGlobalFlags(); // Check permission.

      try 
      {
         // ConditionEvaluator.isTrue evaluates arg inside the try, so a value it cannot treat as a
         // condition ends in the catch below.
         env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setOption("SHOW_UNDEFINED_SYMBOLS",
                  ConditionEvaluator.isTrue(env, arg));

         return VoidValue.VOID;
      }
      catch (ExpressionException ee)
      {
         throw new ArgumentException("Argument to showUndefinedSymbols[x] should be boolean.", arg);
      }
   }
} // end of anonymous class
