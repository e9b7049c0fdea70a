package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.BasicUnitExpression;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.math.BigInteger;

/**
 * Returns a two-element array [quotient, remainder] for two units. The quotient carries the
 * numerator's dimensions minus the denominator's; the remainder carries the numerator's.
 */
class DivideAndRemainderFunction extends BinaryFunction
{
   /**
    * Stored from the constructor but never read in this class.
    */
   private final MathFunctionSource owner;
   DivideAndRemainderFunction(MathFunctionSource bf2, boolean nodump) throws AbstractRationalException, ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   /**
    * Tries three strategies from cheapest to most general. Each of the first two falls through to
    * the next one on ConformalityError.
    */
   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws AbstractRationalException, ExpressionException
   {
      Unit n = BuiltinFunctions.asUnit(arg0);
      Unit d = BuiltinFunctions.asUnit(arg1);

      // Both scales are read up front, but only the last, non-integer path uses them.
      NumericValue ns = n.getScale();
      NumericValue ds = d.getScale();
      // The dimension is computed once and shared by all three paths. For example, 7 m divided by
      // 2 s gives 3 m/s and 1 m.
      DimensionList resultDim = DimensionMath.subtract(n.getDimensionList(), d.getDimensionList());
      int ni, di;

      // Best case -- use normal integers to avoid allocating big objects
      try
      {
         ni = UnitMath.toInt(n);
         // A ConformalityError from either conversion skips this whole path; no partial result is
         // built before both succeed.
         di = UnitMath.toInt(d);

         CompositeExpression result = new ArrayExpression(2);
         // Java int division truncates toward zero and the remainder takes the sign of ni. So -7/2
         // gives q=-3 and r=-1.
         int q = ni/di;
         int r = ni%di;

         result.addChild(BasicUnitExpression.ofDimension(ConstantReal.valueOf(q), resultDim));
         result.addChild(BasicUnitExpression.ofDimension(ConstantReal.valueOf(r), n.getDimensionList()));

         return result;
      }
      catch (ConformalityError ce)
      {
         // Do nothing -- these conditions will fall through to the next check.
      }


      // Next best case -- use BigIntegers to avoid allocating objects with
      // infinite precision.
      try
      {
         // Used when either value does not fit an int but both are still integers.
         // divideAndRemainder keeps the same truncating sign rule as the int path.
         BigInteger nbi = UnitMath.toBigInteger(n);
         BigInteger dbi = UnitMath.toBigInteger(d);

         // out[0] is the quotient and out[1] the remainder. A zero dbi throws ArithmeticException,
         // which is not caught here.
         BigInteger out[] = nbi.divideAndRemainder(dbi);

         CompositeExpression result = new ArrayExpression(2);

         // The BigInteger results are wrapped directly, without narrowing back to int.
         result.addChild(BasicUnitExpression.ofDimension(CalriraNumber.ofBigInteger(out[0]), resultDim));
         result.addChild(BasicUnitExpression.ofDimension(CalriraNumber.ofBigInteger(out[1]), n.getDimensionList()));

         return result;
      }
      catch (ConformalityError ce)
      {
         // Do nothing -- these conditions will fall through to the next check.
      }

      // In this case, we assume the units can't be converted to integers
      // safely.  Calculate using the algebra of the scale directly.

      CompositeExpression result = new ArrayExpression(2);

      // Non-integer scales reach this point and use interval-aware quotient and remainder on the
      // raw scales.
      result.addChild(BasicUnitExpression.ofDimension(IntervalSupport.quotient(ns, ds), resultDim));
      // Only this last path has no catch, so any failure here reaches the caller.
      result.addChild(BasicUnitExpression.ofDimension(IntervalSupport.remainder(ns, ds), n.getDimensionList()));

      return result;
   }
}
