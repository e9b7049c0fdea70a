package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitValues;

/**
 * Returns the number of children of the expression.
 */
class Indexes$101 extends ElementwiseFunction
{
   private final Indexes outer;
   
   Indexes$101(Indexes outer, boolean flag) { super(flag); this.outer = outer; } 

   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // The child count is wrapped with UnitValues.ofInt so scripts receive it as an ordinary
      // integer.
      return UnitValues.ofInt(arg.getChildCount());
   }
   
} // end of anonymous class
