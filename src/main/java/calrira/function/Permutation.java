package calrira.function;

import java.util.Arrays;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
   Contains all orderings of a list, enumerated lazily.  Without a
   comparison they come in the order of the elements' positions, starting
   with the list itself; with one they come in lexicographic order, starting
   with the sorted list, and orderings that differ only by swapping equal
   elements are given once.
*/
public class Permutation extends TerminalExpression implements Enumerable {
   public static final String NAME = "Permutation";

   private IndexedExpressionList source;

   private ValueComparison comparison;

   public Permutation(IndexedExpressionList source) {
      this(source, null);
   }

   public Permutation(IndexedExpressionList source, ValueComparison comparison) {
      this.source = source;
      this.comparison = comparison;
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() { return false; }

   public boolean isEquivalentTo(Expression exp, Bindings bindings,
                                 Environment env, boolean commutativeTransformsFlag) {
      return this == exp;
   }

   public String getTypeName() {
      return NAME;
   }

   /**
    * Each call builds a new enumerator over a new array, so sorting never reorders the source list
    * and separate enumerations share no state.
    */
   public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
      int n = source.getChildCount();
      Expression[] items = new Expression[n];
      for (int i = 0; i < n; i++)
         items[i] = source.getChild(i);

      // ranks[i] is the rank of items[i]; equal items share a rank.
      int[] ranks = new int[n];
      // Without a comparison every item gets its own rank, so equal values still repeat. An n-item
      // list gives n! orderings.
      if (comparison == null) {
         for (int i = 0; i < n; i++)
            ranks[i] = i;
      } else {
         try {
            // A ClassCastException raised while sorting is reported against the whole list.
            Arrays.sort(items, new ValueComparator(comparison, env));
         } catch (ClassCastException e) {
            throw new ArgumentException("Could not sort list:\n  " + e.getMessage(), source);
         }
         // ranks[0] stays 0. Each rank is the index of the first item in its run of equal items,
         // e.g. sorted values 1,1,2 give ranks 0,0,2.
         for (int i = 1; i < n; i++)
            ranks[i] = (comparison.compare(items[i - 1], items[i], env, null) == 0) ? ranks[i - 1] : i;
      }
      return new PermutationEnumerator(items, ranks);
   }

   /** Steps through the orderings of the ranks in lexicographic order. */
   private static class PermutationEnumerator implements ExpressionIterator {
      private Expression[] items;

      private int[] ranks;

      PermutationEnumerator(Expression[] items, int[] ranks) {
         this.items = items;
         this.ranks = ranks;
      }

      public Expression getNext(Environment env) {
         // Null ranks mark the end. They are set after the last ordering is returned, or by
         // dispose.
         if (ranks == null)
            return null;

         // The item first holding a rank stands for all items of that rank.
         ArrayExpression result = new ArrayExpression(ranks.length);
         for (int i = 0; i < ranks.length; i++)
            result.addChild(items[ranks[i]]);

         // Next permutation: find the last ascent, swap in the next larger rank
         // after it, and reverse the tail.
         int i = ranks.length - 2;
         // The >= here and the <= below skip over equal ranks, so duplicate values never yield the
         // same ordering twice.
         while (i >= 0 && ranks[i] >= ranks[i + 1])
            i--;
         // No ascent means the ranks are descending, which is the last ordering. An empty or
         // one-item list yields exactly one ordering.
         if (i < 0) {
            ranks = null;
         } else {
            int j = ranks.length - 1;
            while (ranks[j] <= ranks[i])
               j--;
            swap(i, j);
            // The tail after i is descending, so reversing it gives the smallest arrangement.
            // Example: 0,2,1 swaps to 1,2,0, then reverses to 1,0,2.
            for (int a = i + 1, b = ranks.length - 1; a < b; a++, b--)
               swap(a, b);
         }
         return result;
      }

      private void swap(int a, int b) {
         int t = ranks[a];
         ranks[a] = ranks[b];
         ranks[b] = t;
      }

      public void dispose() {
         items = null;
         ranks = null;
      }
   }
}
