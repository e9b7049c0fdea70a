/*
 * Implements a two-argument function that takes a date and an optional time zone name. It returns
 * a new date expression from DateArithmetic.beginPlusOffset, using a fixed calendar field and an
 * offset of 1. The zone name is resolved with DateSupport.getTimeZone, and an unresolved name or
 * any other argument shape ends in ArgumentException.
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
 * A function that can compute the beginning of the next calendar field.
 *
 **/

class BeginningOfNextFunction extends BinaryFunction {

  final private DateFunctionSource owner;

  final private int calendarFieldArg;
  final private String nameArg;
  final String functionName;

  private int calendarField;

  BeginningOfNextFunction(final DateFunctionSource owner, final boolean ellipsizable,
                                final int calendarField, final String name)
      throws AbstractRationalException, ArgumentException {
    super(ellipsizable);
    this.owner = owner;

    this.calendarFieldArg = calendarField;
    this.nameArg = name;

    this.calendarField = calendarFieldArg;
    // The error-message name is prefixed here, so a name argument of Week gives
    // beginningOfNextWeek.
    this.functionName = "beginningOfNext" + nameArg;
  }

  @Override
  protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2)
    throws ExpressionException, AbstractRationalException {

    // Only a date first argument is handled; the value handed on is the package DateValue returned
    // by getDate.
    if (arg1 instanceof calrira.expr.DateValue) {
      final DateValue argDate = ((calrira.expr.DateValue) arg1).getDate();
      if (arg2 instanceof StringExpression) {
        final String zoneName = (   (StringExpression) arg2).getText();

        final TimeZone tz = DateSupport.getTimeZone(zoneName);

        if (tz == null) {
          throw new ArgumentException(functionName + ":  Unknown timezone '" + zoneName + "'", this);
        }

        // The offset of 1 is what separates this class from the zero-offset and minus-one
        // variants, and both branches pass it.
        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, tz, calendarField, 1));
      } else if (arg2 == UndefinedValue.INSTANCE) {
        // Null stands for no zone when the second argument is undefined; a second argument of any
        // other type falls through to the error below.
        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, null, calendarField, 1));
      }
    }

    throw new ArgumentException("Arguments to " + functionName +
            "[date, timezone] must be date and (optional) timezone name.", null);
  }
}
