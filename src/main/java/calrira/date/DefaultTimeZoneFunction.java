package calrira.date;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.function.NoArgFunction;

/**
 * A function that will return the default timezone as a string
 *
 **/

class DefaultTimeZoneFunction extends NoArgFunction {

  final private DateFunctionSource owner;

  /**
   * Construct a new DefaultTimeZoneFunction
   */
  DefaultTimeZoneFunction(final DateFunctionSource owner, final boolean ellipsizable) {
    super(ellipsizable);
    this.owner = owner;
  }


  @Override
  protected Expression computeValue(final Environment env) throws ExpressionException {
    // Returns the environment's zone ID string, not the JVM default, so it reflects any earlier
    // setDefaultTimeZone call.
    return new StringConstant(env.getDefaultTimeZone().getID());
  }
}
