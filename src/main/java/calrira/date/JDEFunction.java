package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.core.Real;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.DimensionMismatchException;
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
 * Compute the Julian Ephemeris Date Number / Julian Ephemeris Day Number of the given date or interval.
 *
 **/

class JDEFunction extends ElementwiseFunction {
  private final DateFunctionSource owner;

  /**
   * Construct a new JDE function.
   *
   * @param ellipsizable true if this function can be ellipsized.
   */
  JDEFunction(final DateFunctionSource owner, final boolean ellipsizable)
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

      final DateValue d = ((calrira.expr.DateValue) arg).getDate();
      // This unit is the deltaT correction for this date, added to the plain Julian day quantity.
      final Unit u = owner.getJulianUnit(d, env, this);
      try {
        return BasicUnitExpression.of(UnitMath.add(UnitMath.multiply(DimensionlessUnitValue.valueOf(d.getJulian()),
          owner.dayUnit), u));
      } catch (DimensionException de) {
        throw new DimensionMismatchException(
          "JDE[x]: Data error: 'day' and 's' (indicating second) don't have the same " +
            "dimensions in the data file.", de, this, env);
      }
    } else if (arg instanceof UnitExpression) {
      try {
        final Unit u = ((UnitExpression) arg).getUnit();
        // A quantity with dimensions throws NotDimensionlessException, so only plain numbers are
        // accepted here.
        final Real q = UnitMath.toQuantity(u);
        final double d = q.toDouble();
        // The Delta T correction is in seconds; dividing by 86400 converts it to days before
        // subtracting.
        final double deltaTDays = DateConverter.deltaT(q) / 86400.0;
        return new DateExpression(new CalendarDate(new calrira.core.DoubleReal(d - deltaTDays)));
      } catch (NotRealException e) {
        // Fall through to exception below.
      }
    }
    throw new ArgumentException("Argument to JDE[x] must be a date or a dimensionless number.", arg);
  }
}
