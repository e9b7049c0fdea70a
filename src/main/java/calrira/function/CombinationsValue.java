package calrira.function;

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
   Contains all sublists of a given arity of a list.
*/

public class CombinationsValue extends TerminalExpression implements Enumerable {
   public static final String NAME="Combinations";

   IndexedExpressionList source;
   private int size;

   public CombinationsValue(IndexedExpressionList source, int size) {
      this.source = source;
      this.size = size;
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() { return false; }

   public ExpressionIterator getEnumeration(Environment env) {
      return new CombinationEnumerator(source, size);
   }

   public boolean isEquivalentTo(Expression exp,
                                 Bindings bindings,
                                 Environment env,
                                 boolean commutativeTransformsFlag) {
      return this == exp;
   }

   public String getTypeName() {
      return NAME;
   }

   /** This enumerator returns the combinations of the source list */
   private static class CombinationEnumerator implements ExpressionIterator {

      private IndexedExpressionList source;

      private int nelements;  // number of elements in list
      /**
       * r is the number of elements left out; when size equals or exceeds the list length, r is at
       * most zero.
       */
      private int r;  // number of elements left out of each combination

      // array of indexes into list.  An entry equal to nelements marks the
      // end of the current combination.
      private int[] ix;
      private int k;

      // next index value to store, also used as a position while copying
      private int next;

      private boolean done = false;


      public CombinationEnumerator(IndexedExpressionList source, int size) {
         this.source = source;
         nelements = source.getChildCount();
         // The source's size is read once, so the list must not change length while it is being
         // enumerated.
         r = nelements-size;

         // A size of zero or less yields no combinations at all.
         if( size > 0) {
            // The array holds size indexes plus sentinel slots; the slot written at k+1 acts as an
            // end marker for the carry loop.
            ix = new int[nelements+2-r];

            // numbers 0 ... (nelements-r-1)
            for(k = 0; k < nelements-r; k++) {
               ix[k] = k;
            }

            ix[k + 1] = 0;

            next = nelements;
         } else {
            done = true;
         }
      }

      /** Returns the next expression list from the enumeration, null if no more
       left */
      public Expression getNext(Environment env) throws ExpressionException {
         if (done) return null;

         // When nothing is left out, the only combination is the source list itself, returned
         // once.
         if(r <= 0) {
            done = true;

            return source;
         }

         // The sentinel nelements is written at ix[k] so that the copy loop stops after the chosen
         // indexes.
         ix[k--] = next;

         // The result list is created with room for all nelements, but only size elements are set.
         IndexedExpressionList result = new ArrayExpression(nelements);
         next = 0;
         while(ix[next] < nelements) {
            result.setElement(next, source.getChild(ix[next]), env);
            next++;
         }

         if(k >=0) {
            next = k+1;
         } else {
            k = 0;
            next = ix[0] + 1;
            // Carry: runs of consecutive indexes are reset to the lowest values and the next index
            // up is advanced.
            while (next == ix[k + 1]) {
               ix[k] = k;
               next = ix[++k] + 1;
            }

            if(k >= nelements-r ) {
               done = true;  // All combinations have been returned
            }
         }

         return result;
      }

      public void dispose() {
         source = null;
         ix = null;
      }


   }
}
