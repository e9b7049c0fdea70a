/*
 * Implements a two-argument function that takes a date and an optional time zone name. It returns
 * a new date expression from DateArithmetic.beginPlusOffset, using a fixed calendar field and an
 * offset of -1. A named zone is resolved through DateSupport.getTimeZone, and an unresolved name
 * or an unsupported argument shape raises ArgumentException.
 */
package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.function.BinaryFunction;

import java.util.TimeZone;

/**
 * A function that can compute the beginning of the previous calendar field.
 *
 **/

class BeginningOfPreviousFunction extends BinaryFunction {

  final private DateFunctionSource owner;

  final private int calendarFieldArg;
  final private String nameArg;
  final String functionName;

  private int calendarField;

  BeginningOfPreviousFunction(final DateFunctionSource owner, final boolean ellipsizable,
                                    final int calendarField, final String name)
      throws AbstractRationalException, ArgumentException {
    super(ellipsizable);
    this.owner = owner;

    this.calendarFieldArg = calendarField;
    this.nameArg = name;

    this.calendarField = calendarFieldArg;
    // With a name argument of Day, error messages say beginningOfPreviousDay.
    this.functionName = "beginningOfPrevious" + nameArg;
  }

  @Override
  protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2)
    throws ExpressionException, AbstractRationalException {

    // A non-date first argument goes straight to the generic error; getDate supplies the package
    // DateValue passed to the arithmetic.
    if (arg1 instanceof calrira.expr.DateValue) {
      final DateValue argDate = ((calrira.expr.DateValue) arg1).getDate();
      if (arg2 instanceof StringExpression) {
        final String zoneName = (   (StringExpression) arg2).getText();

        final TimeZone tz = DateSupport.getTimeZone(zoneName);

        if (tz == null) {
          // A null from getTimeZone is reported rather than passed on, because null below means no
          // zone was given.
          throw new ArgumentException(functionName + ":  Unknown timezone '" + zoneName + "'", this);
        }

        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, tz, calendarField, -1));
      } else if (arg2 == UndefinedValue.INSTANCE) {
        // An undefined second argument gives the same -1 offset with a null zone; other
        // second-argument types fall through to the error below.
        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, null, calendarField, -1));
      }
    }

    throw new ArgumentException("Arguments to " + functionName +
            "[date, timezone] must be date and (optional) timezone name.", null);
  }
}
