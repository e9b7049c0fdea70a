package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Return a copy of the expression for all children.
 */
class ChildrenFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   ChildrenFunction(BuiltinFunctions outer, boolean flag) { super(flag); this.outer = outer; } 
   
   /**
    * The body is one call, so only copyChildren can raise the declared ArgumentException.
    */
   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // Delegates entirely to ExpressionUtils.copyChildren; any expression is accepted, with no
      // type check here.
      return ExpressionUtils.copyChildren(arg);
   }
   
} // end of anonymous class
