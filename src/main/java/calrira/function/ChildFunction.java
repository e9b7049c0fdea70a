/*
 * Returns the child of the first argument at the index given by the second. Only the index is
 * evaluated against the environment here. The first argument is indexed as it is passed in. A
 * non-integer index and an index out of range each become an ArgumentException with its own
 * message.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;

/**
 * Gets the indexth (where index is an integer) child of the given expression.
 */
class ChildFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   ChildFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 
   protected Expression doMethod(Environment env, Expression v1, Expression v2)
      throws ArgumentException, ExpressionException
   {
      // ind is set before the try because the InvalidChildException handler uses it in its
      // message, and Java requires it to be definitely assigned there.
      int ind = 0;

      try
      {
         // asInt throws ConformalityError when the evaluated index is not an integer, which is
         // caught just below.
         ind = BuiltinFunctions.asInt(v2.evaluate(env));

         return v1.getChild(ind);
      }
      catch (ConformalityError err)
      {
         throw new ArgumentException("Second argument to child must be integer.", v1);
      }
      catch (InvalidChildException err)
      {
         // The message reports the valid range. With 3 children and index 5 it reads "...which has
         // children with indices 0 to 2."; with none it ends "which has no children."
         int numChildren = v1.getChildCount();
         String numberString;
         if (numChildren == 0)
            numberString = "no children.";
         else
            numberString = "children with indices 0 to " + (numChildren - 1) + ".";

         throw new ArgumentException("Attempted to get child " + ind +
                                         " of expression " + env.format(v1) + " which has " +
                                         numberString,
                                     v1);
      }
   }
} // end of anonymous class
