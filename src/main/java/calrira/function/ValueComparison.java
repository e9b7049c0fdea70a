package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** A functional interface for performing comparisons between values, perhaps for sorting
    algorithms.
*/

public interface ValueComparison {
   /**
      Compares two expressions.

      @param exp1 First expression
      @param exp2 Second expression
      @param env Environment in which to perform comparison
      @param def Default or "simplest" value, used for "extremum" type
      comparisons.  Can be null.

      @return Negative number, zero, or positive number if exp1 &lt; exp2, exp1 == exp2,
          or exp1 &gt; exp2
   */

   public int compare(Expression exp1, Expression exp2, Environment env, Expression def)
      throws ExpressionException;
}
