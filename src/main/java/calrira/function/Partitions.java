package calrira.function;

import java.math.BigInteger;

import calrira.expr.ArrayExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionIterator;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
   Integer partitions: the ways of writing n as a sum of positive integers.
*/
public class Partitions {

   /**
    * Returns the number of partitions of n (0 for negative n), using Euler's
    * pentagonal number recurrence.
    */
   public static BigInteger count(int n) {
      // Negative n returns before the array is sized, so n + 1 is at least 1 below.
      if (n < 0)
         return BigInteger.ZERO;
      BigInteger[] p = new BigInteger[n + 1];
      p[0] = BigInteger.ONE;
      for (int i = 1; i <= n; i++) {
         BigInteger sum = BigInteger.ZERO;
         // The generalized pentagonal numbers g1 < g2 grow with k. Once g1 exceeds i, every later
         // term would index below zero.
         for (int k = 1; ; k++) {
            int g1 = k * (3 * k - 1) / 2;
            if (g1 > i)
               break;
            int g2 = k * (3 * k + 1) / 2;
            BigInteger term = p[i - g1];
            if (g2 <= i)
               term = term.add(p[i - g2]);
            // Signs go +, +, -, -, ... by pairs of k. For example, p(5) = p(4)+p(3) - p(0) = 5+3-1
            // = 7.
            sum = (k % 2 == 1) ? sum.add(term) : sum.subtract(term);
         }
         p[i] = sum;
      }
      return p[n];
   }

   /**
    * Enumerates the partitions of n lazily, largest parts first: [n], [n-1, 1], ...
    * Each partition is a list of its parts or, in compact form, a list of
    * [part, count] pairs.  If ascending is true, the parts (or pairs) of each
    * partition are listed smallest first.
    */
   public static class Generator extends TerminalExpression implements Enumerable {
      /**
       * Type name reported by getTypeName.
       */
      public static final String NAME = "Partitions";

      private final int n;
      private final boolean compact;
      private final boolean ascending;

      public Generator(int n, boolean compact, boolean ascending) {
         this.n = n;
         this.compact = compact;
         this.ascending = ascending;
      }

      /**
       * Partitions are produced only on enumeration, so evaluating returns the generator itself.
       */
      public Expression evaluate(Environment env) {
         return this;
      }

      /**
       * Not constant, so the generator is not folded into a fixed value.
       */
      public boolean isConstant() { return false; }

      public boolean isEquivalentTo(Expression exp, Bindings bindings,
                                    Environment env, boolean commutativeTransformsFlag) {
         // Two generators are equivalent only if they are the same object, even with equal n and
         // flags.
         return this == exp;
      }

      public String getTypeName() {
         return NAME;
      }

      public ExpressionIterator getEnumeration(Environment env) {
         // Each call starts a fresh enumerator from [n], so enumerations are independent.
         return new PartitionEnumerator();
      }

      private class PartitionEnumerator implements ExpressionIterator {
         // The current partition, parts in descending order, in a[0..k-1].
         private int[] a;
         private int k;

         /**
          * n is at most the number of parts, so max(n, 1) slots suffice. For n = 0, one slot holds
          * 0 with k = 0, giving one empty partition. For negative n, a stays null and nothing is
          * produced.
          */
         PartitionEnumerator() {
            if (n >= 0) {
               a = new int[Math.max(n, 1)];
               a[0] = n;
               k = (n == 0) ? 0 : 1;
            }
         }

         public Expression getNext(Environment env) {
            if (a == null)
               return null;
            // The current partition is built before advancing, so the last one, all ones, is still
            // returned.
            Expression result = compact ? compactForm() : partsForm();
            advance();
            return result;
         }

         private Expression partsForm() {
            ArrayExpression parts = new ArrayExpression(k);
            for (int i = 0; i < k; i++)
               parts.addChild(DimensionlessUnitValue.ofInt(a[ascending ? k - 1 - i : i]));
            return parts;
         }

         private Expression compactForm() {
            ArrayExpression pairs = new ArrayExpression(0);
            for (int i = 0; i < k; ) {
               int j = i;
               // Equal parts are adjacent because a is kept descending.
               while (j < k && a[j] == a[i])
                  j++;
               ArrayExpression pair = new ArrayExpression(2);
               pair.addChild(DimensionlessUnitValue.ofInt(a[i]));
               pair.addChild(DimensionlessUnitValue.ofInt(j - i));
               // Prepending reverses the pair order; e.g. [2,1,1] gives [[2,1],[1,2]], or
               // [[1,2],[2,1]] ascending.
               if (ascending)
                  pairs.insertChild(0, pair);
               else
                  pairs.addChild(pair);
               i = j;
            }
            return pairs;
         }

         /**
          * Moves to the next partition: the rightmost part greater than 1 is
          * decreased by one, and the rest is filled with parts as large as
          * possible.  Ends after the partition of all ones.
          */
         private void advance() {
            // Skips the trailing ones. If none remain above 1, the all-ones partition was the last
            // one.
            int j = k - 1;
            while (j >= 0 && a[j] == 1)
               j--;
            if (j < 0) {
               a = null;
               return;
            }
            // The ones after j plus the unit taken from a[j]. For example, [3,1] has j = 0,
            // remaining 2, v = 2, giving [2,2].
            int remaining = (k - j - 1) + 1;
            int v = --a[j];
            k = j + 1;
            // Fills with parts no larger than v, so the array stays descending. For example, [2,2]
            // gives [2,1,1].
            while (remaining > 0) {
               a[k++] = Math.min(v, remaining);
               remaining -= a[k - 1];
            }
         }

         public void dispose() {
            // After dispose, getNext returns null.
            a = null;
         }
      }
   }
}
