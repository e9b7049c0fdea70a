package calrira.function;

import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.NumberMath;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

public class FirstEnumerableValue extends TerminalExpression implements Enumerable {
   private final Enumerable source;

   public static final String NAME="FirstEnumeration";

   /**
    * Each instance keeps the count it was constructed with.
    */
   public CalriraNumber firstCount;

   public FirstEnumerableValue(Enumerable source, CalriraNumber firstCount) {
      this.source = source;
      this.firstCount = firstCount;      
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() { return false; }

   public String getTypeName() {
      return NAME;
   }

   public FirstEnumerator newEnumerator(Environment env) throws ExpressionException {
      return new FirstEnumerator(env);
   }


   public boolean isEquivalentTo(Expression exp,
                                 Bindings bindings,
                                 Environment env,
                                 boolean commutative) {
      // Two values are equivalent when they wrap the same source object, even if they were created
      // separately.
      return (this == exp || (exp instanceof FirstEnumerableValue && source == ((FirstEnumerableValue)exp).source));
   }

   public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
      return newEnumerator(env);
   }

    public class FirstEnumerator implements ExpressionIterator {

      private ExpressionIterator source;
      private CalriraNumber remaining;

      /** Creates a new enumeration over the first elements of the source.

         @param env The environment in which the source enumeration is created
      */
      public FirstEnumerator(Environment env) throws ExpressionException {
         source = FirstEnumerableValue.this.source.getEnumeration(env);

         // The count is copied, so each enumerator counts down on its own.
         remaining = firstCount;

         if (source == null)
            remaining = ConstantReal.ZERO;
      }

      /** Returns the next expression from the enumeration, or null if no more
       are left or the count has been reached.

       @param env The environment in which the enumeration is being resolved
       */
      public Expression getNext(Environment env) throws ExpressionException {
         // Once the count reaches zero the source is disposed, even if it still has elements.
         if (NumberMath.compare(remaining, ConstantReal.ZERO) <= 0) {
            if (source != null) {
               source.dispose();
               source = null;
            }
            return null;
         }

         // The count is decremented before fetching, so n calls return at most n elements.
         remaining = NumberMath.subtractIntegers(remaining, ConstantReal.ONE);

         Expression next = source.getNext(env);

         // Setting remaining to zero on exhaustion makes later calls return null through the first
         // check.
         if (next == null) {
            // Remember that we finished, so future requests will also fail
            remaining = ConstantReal.ZERO;
            source.dispose();
            source = null;
         }

         return next;
      }

      public void dispose() {
         if (source != null) {
            source.dispose();
            source = null;
         }
      }
   }

}
