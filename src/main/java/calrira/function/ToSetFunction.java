/*
 * Turns the argument it is given into a set by passing it, with the environment, to
 * SetUtils.makeSet.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SetUtils;

class ToSetFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   /**
    * The flag goes straight to the ElementwiseFunction constructor, which decides what it means.
    */
   ToSetFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
       // Make set from elements of array.
       return SetUtils.makeSet(arg, env);
   }
} // end of anonymous class
