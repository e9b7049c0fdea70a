/*
 * Computes modular division: the first argument times the modular inverse of the second, reduced
 * modulo the third. For 3, 2 and 7 the inverse of 2 mod 7 is 4, then 4 times 3 is 12 and 12 mod 7
 * gives 5, since 5 times 2 is 10, which is 3 mod 7.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;
import calrira.expr.DimensionlessUnitValue;

import java.math.BigInteger;

class ModDivFunction extends AbstractThreeArgFunction {

    private final MathFunctionSource owner;

    ModDivFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression doMethod(Environment env, Expression oa, Expression ob, Expression oc) throws ExpressionException {
        try {
            BigInteger base = BuiltinFunctions.asBigInteger(oa);
            BigInteger exponent = BuiltinFunctions.asBigInteger(ob);
            BigInteger modBase = BuiltinFunctions.asBigInteger(oc);

            // (base * (exponent^-1)) mod modbase
            BigInteger invert;

            // BigInteger.modInverse throws ArithmeticException when modBase is not positive or
            // when exponent shares a factor with it, as with 2 and 4.
            invert = exponent.modInverse(modBase);
            // Reducing after the multiply keeps the result between 0 and modBase minus one.
            invert = invert.multiply(base).mod(modBase);
            return DimensionlessUnitValue.valueOf(invert);
        } catch (ConformalityError ce) {
            throw new ArgumentException("Arguments to modDiv must all be dimensionless " +
                    "integers.", this);
        } catch (ArithmeticException ae) {
            // An inverse that does not exist gives the undefined value, not an error.
            return UndefinedValue.INSTANCE;
        }
    }
}
