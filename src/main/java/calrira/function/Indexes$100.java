package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

/**
 * Returns the name of the expression as a string.
 */
class Indexes$100 extends ElementwiseFunction
{
   private final Indexes outer;
   
   Indexes$100(Indexes outer, boolean flag) { super(flag); this.outer = outer; } 

   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // Returns the expression's own name, not its evaluated value; arg.getName() decides what
      // each type reports.
      return new StringConstant(arg.getName());
   }
   
} // end of anonymous class
