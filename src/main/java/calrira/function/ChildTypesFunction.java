package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Return a list of just the types of children of the expression.
 */
class ChildTypesFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;
   
   ChildTypesFunction(BuiltinFunctions outer, boolean flag) { super(flag); this.outer = outer; } 

   /**
    * The body is one call, so only toTypeNameList can raise the declared ArgumentException.
    */
   protected Expression applyElement (Environment env, Expression arg) throws ArgumentException
   {
      // Lists only the type names of the children, not their values; any expression is accepted
      // without checks.
      return ExpressionUtils.toTypeNameList(arg);
   }
} // end of anonymous class
