/*
 * Clamps a unit value between a lower and an upper unit value and wraps the result as a new unit
 * expression. All three arguments are converted with asUnit before UnitMath.clamp runs. A
 * dimension clash becomes a DimensionMismatchException, and a numeric failure becomes a
 * DivisionByZeroException.
 */
package calrira.function;

import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.core.AbstractRationalException;

class ClampFunction extends AbstractThreeArgFunction
{
   private final MathFunctionSource owner;
   ClampFunction(MathFunctionSource bf2, boolean nodump) throws DimensionMismatchException, DivisionByZeroException, ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException
   {
      try
      {
         // Any argument that asUnit cannot convert throws ArgumentException. The outer catch
         // replaces it with the clamp message, so no clamp is attempted.
         Unit n = BuiltinFunctions.asUnit(arg0);
         Unit min = BuiltinFunctions.asUnit(arg1);
         Unit max = BuiltinFunctions.asUnit(arg2);

         try
         {
            // UnitMath.clamp receives n, min and max in that order, matching the argument order
            // clamp[num, min, max].
            return BasicUnitExpression.of(
              UnitMath.clamp(n, min, max));
         }
         catch (DimensionException de)
         {
            // The DimensionException is passed on as the cause, along with this function and env,
            // so that the report can show which units clashed.
            throw new DimensionMismatchException(
              "Arguments to clamp must be conformal.", de, this, env);
         }
         catch (AbstractRationalException e)
         {
            // The text of the AbstractRationalException is appended to the message, so the
            // underlying numeric failure stays visible.
            throw new DivisionByZeroException(
              "clamp[num, min, max]:  numeric exception " + e, this);
         }
      }
      catch (ArgumentException ae)
      {
         throw new ArgumentException("Arguments to clamp must all be conformal units.", this);
      }
   }
}
