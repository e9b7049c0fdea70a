package calrira.date;

import calrira.core.AbstractRationalException;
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
import calrira.core.NumericValue;
import calrira.core.Real;

/**
 * Compute the Julian Date Number / Julian Day Number of the given date or interval.
 *
 **/

class JDFunction extends ElementwiseFunction {
  /** A reference to the current Date Formats so we can get the "day" unit in the JD function */
  final private DateFunctionSource owner;

  /**
   * Construct a new JD function.
   *
   * @param ellipsizable true if this function can be ellipsized.
   */
  JDFunction(final DateFunctionSource owner, final boolean ellipsizable)
    throws AbstractRationalException, ExpressionException {
    super(ellipsizable);
    this.owner = owner;
  }


  @Override
  protected Expression applyElement(final Environment env, final Expression arg)
    throws ExpressionException, AbstractRationalException {
    if (arg instanceof calrira.expr.DateValue) {
      // The day unit is looked up lazily on first use and then cached in the owner.
      if (owner.dayUnit == null) {
        DateFunctionSource.loadDayUnitFor(owner, env, this);
      }

      // The Julian value is a count of days, so multiplying by the day unit turns it into a time
      // quantity.
      return BasicUnitExpression.of(UnitMath.multiply(DimensionlessUnitValue.valueOf(((calrira.expr.DateValue) arg).getDate().getJulian()), owner.dayUnit));
    } else if (arg instanceof UnitExpression) {
      if (owner.dayUnit == null) {
        DateFunctionSource.loadDayUnitFor(owner, env, this);
      }

      // Express the interval in days; only an exact dimensionless result becomes a date.
      final Unit u = UnitMath.divide(((UnitExpression) arg).getUnit(), owner.dayUnit);
      if (UnitMath.isDimensionless(u)) {
        final NumericValue n = u.getScale();
        // Inexact results such as floats or intervals are not turned into dates; they fall through
        // to the error.
        if (n.isInteger() || n.isExact()) {
          return new DateExpression(new CalendarDate((Real)n));
        }
      }
    }
    throw new ArgumentException("Argument to JD[x] must be a date or a unit with dimensions of time.", arg);
  }
}
