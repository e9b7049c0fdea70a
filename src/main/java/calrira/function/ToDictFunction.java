/*
 * Turns the argument it is given into a dictionary by passing it, with the environment, to
 * DictUtils.makeDict.
 */
package calrira.function;

import calrira.expr.DictUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ToDictFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   /**
    * The flag goes straight to the ElementwiseFunction constructor, which decides what it means.
    */
   ToDictFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
       // Make dict from elements of array.
       return DictUtils.makeDict(arg, env);
   }
} // end of anonymous class
