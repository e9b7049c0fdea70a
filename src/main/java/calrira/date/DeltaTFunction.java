package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.BasicUnitExpression;
import calrira.function.ElementwiseFunction;

/**
 * Compute the value of deltaT at the given time.
 *
 **/

class DeltaTFunction extends ElementwiseFunction {
  private final DateFunctionSource owner;

  /**
   * Construct a new deltaT function.
   *
   * @param ellipsizable true if this function can be ellipsized.
   */
  DeltaTFunction(final DateFunctionSource owner, final boolean ellipsizable)
    throws AbstractRationalException, ExpressionException {
    super(ellipsizable);
    this.owner = owner;
  }


  @Override
  protected Expression applyElement(final Environment env, final Expression arg)
    throws ExpressionException, AbstractRationalException {
    if (arg instanceof calrira.expr.DateValue) {
      // Returns the same deltaT correction that JDE adds to a date's Julian value.
      return BasicUnitExpression.of(owner.getJulianUnit(((calrira.expr.DateValue) arg).getDate(), env, this));
    } else
      throw new ArgumentException("Argument to deltaT[x] must be a date.", arg);
  }
}
