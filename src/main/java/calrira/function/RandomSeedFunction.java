/*
 * Evaluates randomSeed elementwise. It reads the argument as a long and sets it as the seed of
 * BuiltinFunctions.random, the source that randomBits, randomBytes, randomFloat and randomGaussian
 * draw from, then returns VoidValue.VOID.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.VoidValue;
import calrira.errors.ConformalityError;

/**
 * Method that sets the seed for the random generator.
 */
class RandomSeedFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  RandomSeedFunction(BuiltinFunctions indexes, boolean flag) throws ExpressionException3, ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    try {
      // The security check runs first, so it applies before any argument conversion or change to
      // the seed.
      environment.getSecurityHelper().checkGlobalFlags();
      long l = BuiltinFunctions.asLong(expression);
      BuiltinFunctions.random.setSeed(l);
      return VoidValue.VOID;
    }
    catch (ConformalityError conformalityError) {
      throw new ArgumentException("Argument to randomSeed[x] must be a positive integer", expression);
    }
  }
}
