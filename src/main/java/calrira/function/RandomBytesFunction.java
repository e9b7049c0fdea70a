/*
 * Evaluates randomBytes elementwise by converting the size to an int, requiring it to be positive,
 * and filling a byte array of that length with nextBytes from the BuiltinFunctions.random source.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.errors.ConformalityError;
import calrira.java.JavaObjectFactory;

/**
 * Method that generates a random array of bytes of a particular size.
 */
class RandomBytesFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  RandomBytesFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    try {
      int n = BuiltinFunctions.asInt(expression);
      // Zero is rejected along with negative values, so an empty array is never returned. This
      // message reports the value that was received.
      if (n <= 0) {
        throw new ArgumentException(new StringBuffer().append("Argument to randomBytes[x] must be a positive integer, argument was ").append(n).toString(), expression);
      }
      byte[] bytes = new byte[n];
      BuiltinFunctions.random.nextBytes(bytes);
      // The result is a wrapped Java byte[], not a Calrira array.
      return JavaObjectFactory.wrapObject(bytes);
    }
    catch (ConformalityError conformalityError) {
      // Input that asInt cannot convert raises ConformalityError and is reported against the
      // argument itself, not as a number.
      throw new ArgumentException("Argument to randomBytes[x] must be a positive integer", expression);
    }
  }
}
