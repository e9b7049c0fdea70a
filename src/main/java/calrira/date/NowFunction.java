/*
 * Implements a no-argument function that returns the current moment as a new date expression each
 * time it is evaluated.
 */
package calrira.date;

import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.NoArgFunction;

import java.util.Calendar;

/**
 * Get the current date/time.
 *
 **/
class NowFunction extends NoArgFunction {
  final private DateFunctionSource owner;

  NowFunction(final DateFunctionSource owner, final boolean ellipsizable) {
    super(ellipsizable);
    this.owner = owner;
  }


  @Override
  protected Expression computeValue(final Environment env) throws ExpressionException {
    // Calendar.getInstance uses the JVM default zone and locale, not the environment's setting.
    return new DateExpression(new CalendarDate(Calendar.getInstance()));
  }
}
