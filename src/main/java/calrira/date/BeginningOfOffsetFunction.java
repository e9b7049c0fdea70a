/*
 * Implements a three-argument function that takes a date, an integer offset and an optional time
 * zone name. It returns a new date expression from DateArithmetic.beginPlusOffset, using a fixed
 * calendar field and the given offset. Arguments are checked in the order date, offset, zone. Each
 * failure, including a numeric exception from the arithmetic, is reported as ArgumentException.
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
import calrira.function.AbstractThreeArgFunction;
import calrira.function.BuiltinFunctions;
import calrira.errors.ConformalityError;

import java.util.TimeZone;

/**
 * A function that can compute the beginning of a field offset by a certain number...
 *
 **/

class BeginningOfOffsetFunction extends AbstractThreeArgFunction {

  final private DateFunctionSource owner;

  final private int calendarFieldArg;
  final private String nameArg;
  final  String functionName;

  private int calendarField;


  /**
   * Construct the function.
   */
  BeginningOfOffsetFunction(final DateFunctionSource owner, final boolean ellipsizable,
                              final int calendarField, final String name) throws ArgumentException {
    super(ellipsizable);
    this.owner = owner;

    this.calendarFieldArg = calendarField;
    this.nameArg = name;

    this.calendarField = calendarFieldArg;
    // A name argument of Month gives beginningOfMonthPlus in error messages.
    this.functionName = "beginningOf" + nameArg + "Plus";
  }


  @Override
  protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2, final Expression arg3)
    throws ExpressionException {

    if (arg1 instanceof calrira.expr.DateValue) {
      final DateValue argDate = ((calrira.expr.DateValue) arg1).getDate();

      int offset;
      try {
        // BuiltinFunctions.asInt signals a non-integer with ConformalityError, which is turned
        // into an ArgumentException naming the offset.
        offset = BuiltinFunctions.asInt(arg2);
      } catch (ConformalityError ce) {
        throw new ArgumentException(functionName + "[date, offset, timezone=undef]: offset is not an integer.",
          this);
      }

      TimeZone tz;

      // Unlike the two-argument variants, a zone argument that is neither a string nor undefined
      // gets its own error instead of the generic one.
      if (arg3 instanceof StringExpression) {
        final String zoneName = (   (StringExpression) arg3).getText();

        tz = DateSupport.getTimeZone(zoneName);

        if (tz == null) {
          throw new ArgumentException(functionName + ":  Unknown timezone '" + zoneName + "'", this);
        }
      } else if (arg3 == UndefinedValue.INSTANCE) {
        tz = null;
      } else {
        throw new ArgumentException(functionName + ":  Timezone was not a string or undef", this);
      }

      // doMethod declares only ExpressionException, so an AbstractRationalException from the
      // arithmetic is wrapped, with its text included in the message.
      try {
        return new DateExpression(DateArithmetic.beginPlusOffset(argDate, tz, calendarField, offset));
      } catch (AbstractRationalException e) {
        throw new ArgumentException(functionName + ": numeric exception:\n  " + e, null);
      }
    }

    // Reached only when the first argument is not a date.
    throw new ArgumentException("Arguments to " + functionName +
            "[date, offset=0, timezone=undef] must be date and (optional) timezone name.", null);
  }
}
