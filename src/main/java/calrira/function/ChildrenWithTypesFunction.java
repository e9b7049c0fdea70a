package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Return the expression as a list of typed pairs.
 */
class ChildrenWithTypesFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;
   
   ChildrenWithTypesFunction(BuiltinFunctions outer, boolean flag) { super(flag); this.outer = outer; } 

   /**
    * The body is one call, so only toTypedPairs can raise the declared ArgumentException.
    */
   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // Delegates to ExpressionUtils.toTypedPairs; any expression is accepted here, with no
      // argument type check.
      return ExpressionUtils.toTypedPairs(arg);
   }
} // end of anonymous class
