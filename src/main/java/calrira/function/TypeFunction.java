package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

/**
 * Returns the name of the expression as a string.
 */
class TypeFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;
   
   TypeFunction(BuiltinFunctions outer, boolean flag) { super(flag); this.outer = outer; } 

   /**
    * Nothing in this body throws the declared ArgumentException, so every argument kind yields a
    * string.
    */
   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // Returns the expression's own name, not its evaluated value; arg.getTypeName() decides what
      // each type reports.
      return new StringConstant(arg.getTypeName());
   }
   
} // end of anonymous class
