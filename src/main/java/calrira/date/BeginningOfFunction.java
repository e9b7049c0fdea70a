/*
 * Implements a two-argument function that takes a date and an optional time zone name. It returns
 * a new date expression from DateArithmetic.beginPlusOffset, using a calendar field fixed at
 * construction and an offset of zero. A named zone is first resolved through
 * DateSupport.getTimeZone, and an unknown name or a wrong argument type raises ArgumentException.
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
 * A function that can compute the beginning of a calendar field.
 *
 **/

class BeginningOfFunction extends BinaryFunction {

  final private DateFunctionSource owner;

  final private int calendarFieldArg;
  final private String functionNameArg;

  private int calendarField;
  private String functionName;

  BeginningOfFunction(final DateFunctionSource owner, final boolean ellipsizable,
                        final int calendarField, final String name) throws AbstractRationalException, ArgumentException {
    super(ellipsizable);
    this.owner = owner;

    this.calendarFieldArg = calendarField;
    this.functionNameArg = name;

    // The name is kept exactly as passed and appears unchanged in every error message, while the
    // sibling classes build a prefixed name.
    this.calendarField = calendarFieldArg;
    this.functionName = functionNameArg;
  }

  @Override
  protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2)
    throws ExpressionException, AbstractRationalException {

    // The test is on the expression type, while getDate yields this package's DateValue, which is
    // what beginPlusOffset receives.
    if (arg1 instanceof calrira.expr.DateValue) {
      final DateValue argDate = ((calrira.expr.DateValue) arg1).getDate();
      if (arg2 instanceof StringExpression) {
        final String zoneName = (   (StringExpression) arg2).getText();

        final TimeZone tz = DateSupport.getTimeZone(zoneName);

        // A null zone from getTimeZone is reported as an unknown name rather than passed on,
        // because null below means no zone was given.
        if (tz == null) {
          throw new ArgumentException(functionName + ":  Unknown timezone '" + zoneName + "'", this);
        }

        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, tz, calendarField, 0));
      } else if (arg2 == UndefinedValue.INSTANCE) {
        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, null, calendarField, 0));
      }
    }

    throw new ArgumentException("Arguments to " + functionName +
      "[date, timezone] must be date and (optional) timezone name.", null);
  }
}
