/*
 * Converts a value to an exact unit expression by passing it through BuiltinFunctions.asUnitStrict
 * and wrapping the resulting unit with BasicUnitExpression.of.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.BasicUnitExpression;

class ToRationalFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   ToRationalFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression val) throws ExpressionException
   {
      try
      {
         return BasicUnitExpression.of(BuiltinFunctions.asUnitStrict(val));
      }
      catch (AbstractRationalException are)
      {
         // An AbstractRationalException from the strict conversion becomes an ArgumentException
         // that names the offending value, so callers only have to handle the argument error type.
         throw new ArgumentException("Argument to toRational[x] must be real, dimensionless number.", val);
      }
   }
}
