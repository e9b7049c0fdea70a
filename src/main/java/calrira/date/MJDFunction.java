package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.core.Real;
import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.BasicUnitExpression;
import calrira.function.ElementwiseFunction;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Compute the Modified Julian Date Number given a date.
 *
 **/

class MJDFunction extends ElementwiseFunction {
  /** A reference to the current Date Formats so we can get the "day" unit in the MJD function */
  final private DateFunctionSource owner;

  /**
   * Construct a new MJD function.
   *
   * @param ellipsizable true if this function can be ellipsized.
   */
  MJDFunction(final DateFunctionSource owner, final boolean ellipsizable)
    throws AbstractRationalException, ExpressionException {
    super(ellipsizable);
    this.owner = owner;
  }


  @Override
  protected Expression applyElement(final Environment env, final Expression arg)
    throws ExpressionException, AbstractRationalException {
    if (arg instanceof calrira.expr.DateValue) {
      if (owner.dayUnit == null) {
        DateFunctionSource.loadDayUnitFor(owner, env, this);
      }

      // MJD = JD - 2400000.5, so for example JD 2400001.5 becomes 1 day.
      return BasicUnitExpression.of(UnitMath.multiply(DimensionlessUnitValue.valueOf(IntervalSupport.subtract(
        ((calrira.expr.DateValue) arg).getDate().getJulian(), JulianDateFormatSource.mjdEpoch)), owner.dayUnit));
    } else if (arg instanceof UnitExpression) {
      if (owner.dayUnit == null) {
        DateFunctionSource.loadDayUnitFor(owner, env, this);
      }

      // Express the interval in days; only an exact dimensionless result becomes a date.
      final Unit u = UnitMath.divide(((UnitExpression) arg).getUnit(), owner.dayUnit);
      if (UnitMath.isDimensionless(u)) {
        // The reverse conversion adds the MJD epoch back to recover a Julian date.
        final NumericValue n = IntervalSupport.add(u.getScale(), JulianDateFormatSource.mjdEpoch);
        // Only exact values are converted; anything else falls through to the argument error.
        if (n.isInteger() || n.isExact()) {
          return new DateExpression(new CalendarDate((Real)n));
        }
      }
    }
    throw new ArgumentException("Argument to MJD[x] must be a date or unit with dimensions of time.", arg);
  }
}
