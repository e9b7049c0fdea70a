/*
 * Ranks two expressions by comparing child 1 of each and then, on a tie, child 0, using the
 * three-way comparison from ThreeWayComparisonExpression. Only the single INSTANCE exists, because
 * the constructor is private. Any comparison failure is logged to the environment's output and
 * reported as equal, so a sort that uses it keeps going rather than stopping.
 */
package calrira.pattern;

import calrira.core.IntervalOverlapException;
import calrira.errors.ConversionError;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ThreeWayComparisonExpression;
import calrira.function.ValueComparison;

/**
 * A comparator used for ranking expressions by complexity.
 */
public class ComplexityComparator implements ValueComparison {

   /**
    * The single static instance which any code needing this algorithm will use.
    */
   public static final ComplexityComparator INSTANCE = new ComplexityComparator();

   private ComplexityComparator() {

   }

   public int compare(Expression a, Expression b, Environment env, Expression source) {
      try {
         // Compare child 1 first, then child 0 on a tie.
         int ret = ThreeWayComparisonExpression
                  .threeWayCompare(a.getChild(1), b.getChild(1), env);

         if (ret != 0)
            return ret;

         return ThreeWayComparisonExpression
                  .threeWayCompare(a.getChild(0), b.getChild(0), env);
      } catch (InvalidChildException e) {
         env
                  .outputln("Unexpected InvalidChildException when sorting in getUnknownsByComplexity.\n"
                           + e);
      } catch (ConversionError e) {
         env
                  .outputln("Unexpected NotComparableException when sorting in getUnknownsByComplexity.\n"
                           + e);
      } catch (IntervalOverlapException e) {
         env
                  .outputln("Unexpected OverlapException when sorting in getUnknownsByComplexity.\n"
                           + e);
      }

      // Only reached after one of the three catch blocks has logged. Returning 0 makes pairs that
      // cannot be compared count as ties, so their relative order is left to the sorting routine.
      return 0;
   }
}
