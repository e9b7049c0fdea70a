package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.pattern.MatchState;
import calrira.pattern.SymbolicUtils;

/**
 * Determine whether the expression contains a match to a given pattern.
 */
class ExpressionContainsFunction extends BinaryFunction
{
   /**
    * Stored from the constructor but never read in this class.
    */
   private final BuiltinFunctions outer;

   ExpressionContainsFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   
   /**
    * v1 is the expression searched and v2 the pattern. Both arrive unevaluated because isCallable
    * returns false.
    */
   protected Expression doMethod(Environment env, Expression v1, Expression v2) throws ExpressionException
   {
      try
      {
         // A fresh MatchState per call keeps bindings from one search out of the next.
         MatchState match = new MatchState();
         // v1 is searched with v2 as the pattern, and the boolean answer is wrapped as a
         // BooleanValues instance.
         return BooleanValues.getInstance(SymbolicUtils.containsMatch(v1, v2, match, env));
      }
      catch (InvalidChildException ice)
      {
         // Any InvalidChildException raised while walking the expression is reported as an
         // argument error on v1.
         throw new ArgumentException("Invalid child in expressionContains: " + ice, v1);
      }
   }

   /*
    * Do not automatically evaluate or abstract over the arguments.
    * We are going to operate directly on the expression without evaluating
    * or abstracting over it or the pattern.
    */
   public boolean isCallable()
   {
      // With false here the pattern is matched against the expression as written, not against its
      // evaluated value.
      return false;  // Do not automatically abstract or evaluate arguments!
   }
} // end of anonymous class
