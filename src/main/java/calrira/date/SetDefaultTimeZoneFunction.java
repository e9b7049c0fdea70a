/*
 * Implements a one-argument function that stores a string as the environment's default time zone
 * and returns the void value. DefaultTimeZoneFunction reads that zone back as its ID.
 */
package calrira.date;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.ElementwiseFunction;

/**
 * A function that will set the default timezone to the specified string
 *
 **/

class SetDefaultTimeZoneFunction extends ElementwiseFunction {


  final private DateFunctionSource owner;


  /**
   * Construct a new SetDefaultTimeZoneFunction
   */
  SetDefaultTimeZoneFunction(final DateFunctionSource owner, final boolean ellipsizable)
      throws ArgumentException, ExpressionException3 {
    super(ellipsizable);
    this.owner = owner;
  }


  @Override
  protected Expression applyElement(final Environment env, final Expression arg)
    throws ExpressionException, ExpressionException3 {

    if (arg instanceof StringExpression) {
      // The global-flags check runs before the change, so if it throws, the default zone stays as
      // it was.
      env.getSecurityHelper().checkGlobalFlags();

      // The text is handed over unchanged; any non-string argument is rejected instead.
      env.setDefaultTimeZone(  ((StringExpression) arg).getText());
      return VoidValue.VOID;
    } else
      throw new ArgumentException("Argument to setDefaultTimezone must be a string.", arg);
  }
}
