package calrira.function;

import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

public class EnumerationWrapperValue extends TerminalExpression implements Enumerable {
   
   private Enumerable source;

   /**
    * The environment is not used here; each enumeration receives its own environment.
    */
   public EnumerationWrapperValue(Enumerable source, Environment env) {
      this.source = source;
   }

   public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
      // Each call wraps a fresh enumeration of the source, so this value can be enumerated more
      // than once.
      return new EnumerationWrapper(source.getEnumeration(env), env);
   }


   public EnumerationWrapperValue resolve(Environment env) {
      return this;
   }

   public boolean isConstant() { return false; }


   /**
      Evaluates to true if this object is the same object as the other expression.

      @param exp Expression to compare this expression to.
      @param bindings Current bindings.
      @param env Environment in which this expression is evaluated
      @param commutative True if operator commutativity is to be checked.
      @return true if the expressions are identical and false otherwise.
    */

   public boolean isEquivalentTo(Expression exp, Bindings bindings, Environment env, boolean commutative) {
      return (this == exp);
   }

   public String getTypeName() {
      return "Enumeration";
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      return resolve(env);
   }

   private class EnumerationWrapper implements ExpressionIterator {

      private ExpressionIterator source;

      public EnumerationWrapper(ExpressionIterator source, 
                                Environment env) {
         this.source = source;
      }

      /** Retrieves the next expression from the enumeration, or returns null
          if no elements left.

          @param env Environment in which enumeration is being retrieved.
       */
      public Expression getNext(Environment env) throws ExpressionException {
         if (source == null)
            return null;

         Expression next;

         // On exhaustion the inner iterator is disposed and dropped, so later calls return null
         // without touching it.
         if ((next = source.getNext(env)) == null) {
            source.dispose();
            source = null;
            return null;
         }
         
         return next;
      }
      
      public void dispose() {
         // Dispose can be called more than once, or after exhaustion, without disposing the inner
         // iterator twice.
         if (source != null) {
            source.dispose();
            source = null;
         }
      }
   }
}
