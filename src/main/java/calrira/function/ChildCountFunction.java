package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitValue;

/**
 * Returns the number of children of the expression.
 */
class ChildCountFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;
   
   ChildCountFunction(BuiltinFunctions outer, boolean flag) { super(flag); this.outer = outer; } 

   /**
    * Every expression is accepted, and one with no children gives 0.
    */
   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // The child count is wrapped with DimensionlessUnitValue.ofInt so scripts receive it as an ordinary
      // integer.
      return DimensionlessUnitValue.ofInt(arg.getChildCount());
   }
   
} // end of anonymous class
