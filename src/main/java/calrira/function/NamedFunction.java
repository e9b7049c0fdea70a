package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.BasicUnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A one-argument numeric function such as sin or arcsin.  The argument is
 * divided by the named input unit (forward trig functions name "radian"),
 * must then be dimensionless, and the result of evaluate() is multiplied by
 * the named output unit (inverse trig functions name "radian").  A null
 * unit name means no unit.
 *
 * (Subclasses only need to implement the evaluate() method.)
 */
public abstract class NamedFunction extends ElementwiseFunction
{
   private final String inUnitName;

   private final String outUnitName;

   /**
    * p is passed only to the superclass.
    */
   public NamedFunction(String inUnitName, String outUnitName, boolean p)
   {
      super(p);
      this.inUnitName = inUnitName;
      this.outUnitName = outUnitName;
   }

   protected Expression applyElement(Environment env, Expression arg)
      throws ExpressionException, AbstractRationalException
   {
      if (!(arg instanceof UnitExpression))
         throw new ArgumentException("Argument must be a number.", arg);

      Unit u = ((UnitExpression) arg).getUnit();
      // A value in degrees divided by radian leaves its angle in radians as a plain number.
      if (inUnitName != null)
         u = UnitMath.divide(u, env.getUnitManager().getUnit(inUnitName));
      if (!UnitMath.isDimensionless(u))
         throw new ArgumentException("Argument must be dimensionless"
               + (inUnitName == null ? "." : " or in " + inUnitName + "s."), arg);

      // Only the scale is passed on. The unit is dimensionless by now, so no dimension is dropped.
      NumericValue result = evaluate(env, u.getScale());
      if (outUnitName == null)
         return DimensionlessUnitValue.valueOf(result);
      // The result is scaled into the named output unit, so an inverse trig result is an angle,
      // not a bare number.
      return BasicUnitExpression.of(UnitMath.scaleUnit(result,
            env.getUnitManager().getUnit(outUnitName)));
   }

   /**
    * x is the dimensionless scale of the argument; the return value is multiplied by the output
    * unit when one is named.
    */
   protected abstract NumericValue evaluate(Environment env, NumericValue x)
      throws AbstractRationalException;
}
