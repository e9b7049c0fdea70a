package calrira.function;

import calrira.core.CalriraNumber;
import calrira.core.ConstantReal;
import calrira.core.NumberMath;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * SliceEnumeration is an enumeration that consists of the elements of an
 * original Enumeration from a start position up to (but not including) an
 * optional end position.
 */
public class SliceEnumeration
   extends TerminalExpression
   implements Enumerable
{
   /**
    * A string indicating the type of this object for display to users.
    */
   public static final String TYPE_NAME = "SliceEnumeration";

   /** The source Enumerable */
   private Enumerable source;

   /** The starting position for the slice */
   private CalriraNumber start;

   /** The ending position for the slice, or null for no end */
   private CalriraNumber end;


   /**
    * Creates a new SliceEnumeration from the given source.  A null start
    * means position zero.
    */
   public SliceEnumeration(Enumerable source, CalriraNumber start, CalriraNumber end)
   {
      this.source = source;
      // Positions are counted from zero.
      if (start == null)
         this.start = ConstantReal.ZERO;
      else
         this.start = start;

      // A null end means the slice runs until the source is exhausted.
      this.end = end;
   }


  /**
   * Evaluate this ExpressionImpl and return its value.
   */
   public Expression evaluate(Environment env)
   {
      // An enumeration evaluates to itself; items are produced only when enumerated.
      return this;
   }

   /**
    * Returns false -- an Enumeration is not and cannot be a constant.
    */
   public boolean isConstant()
   {
      return false;
   }

   
   /**
    * A string indicating the type of this object for display to users.
    */
   public String getTypeName()
   {
      return TYPE_NAME;
   }

   /**
    * Returns a new instance of an Enumerator for this Enumeration.
    */
   public SliceEnumerator newEnumeration(Environment env) 
         throws ExpressionException
   {
      return new SliceEnumerator(env);
   }
   
   /** @see calrira.expr.Expression#isEquivalentTo */
   public boolean isEquivalentTo(Expression his_expr, Bindings bindings, 
                                 Environment env, boolean traverse_bindings)
   {
      // Only the same object is equivalent.
      return this == his_expr;
   }


   /**
    * Returns the Enumeration for this Enumerable.
    */
   public ExpressionIterator getEnumeration(Environment env) 
         throws ExpressionException
   {
      return newEnumeration(env);
   }

   /**
    * When an instance of this is returned from newEnumeration(), it is used
    * to retrieve the items of the slice.
    */
   public class SliceEnumerator 
      implements ExpressionIterator
   {

      /**
       * The source enumeration
       */
      private ExpressionIterator source = null;

      /**
       * Our position in the sequence
       */
      CalriraNumber position;


      /**
       * Creates the enumerator and skips to the start position.
       */
      public SliceEnumerator(Environment env)
         throws ExpressionException
      {
         source = SliceEnumeration.this.source.getEnumeration(env);
         position = ConstantReal.ZERO;

         // Skip elements before the start position.
         while (NumberMath.compare(position, SliceEnumeration.this.start) < 0)
         {
            if (source.getNext(env) == null)
            {
               dispose();
               break;
            }
            position = NumberMath.addIntegers(position, ConstantReal.ONE);
         }
      }

      /**
       * Returns the next element, or null if there are no more elements.
       */
      public Expression getNext(Environment env) throws ExpressionException
      {
         // A null source marks an exhausted or disposed enumerator, so later calls keep returning
         // null.
         if (source == null)  
            return null;

         // End is exclusive: with start 2 and end 5, positions 2, 3 and 4 are returned.
         if (SliceEnumeration.this.end != null
             && NumberMath.compare(position, SliceEnumeration.this.end) >= 0)
         {
            dispose();
            return null;
         }
         
         Expression retval = source.getNext(env);
         
         if (retval == null)
         {
            dispose();
            return null;
         }

         // Position advances only after an element is actually returned.
         position = NumberMath.addIntegers(position, ConstantReal.ONE);

         return retval;
      }

      public void dispose()
      {
         if (source != null)
            source.dispose();
         // Clearing the source makes dispose safe to call more than once.
         source = null;
      }
   }
}
