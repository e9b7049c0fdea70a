/*
 * Returns the modular inverse of the first argument modulo the second, as a dimensionless integer.
 * For 3 and 7 the answer is 5, since 15 mod 7 is 1; non-integer or dimensioned input throws, while
 * a missing inverse gives the undefined value.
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

class ModInverseFunction extends BinaryFunction {
    private final MathFunctionSource owner;

    ModInverseFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression doMethod(Environment env, Expression oa, Expression ob) throws ExpressionException {
        try {
            BigInteger exponent = BuiltinFunctions.asBigInteger(oa);
            BigInteger modBase = BuiltinFunctions.asBigInteger(ob);
            // BigInteger.modInverse throws ArithmeticException for a non-positive modulus or when
            // gcd(exponent, modBase) is not 1.
            return DimensionlessUnitValue.valueOf(exponent.modInverse(modBase));
        } catch (ConformalityError ce) {
            throw new ArgumentException("Arguments to modInverse must be dimensionless " +
                    "integers.", this);
        } catch (ArithmeticException ae) {
            // For example 2 and 4 share the factor 2, so the caller gets UndefinedValue instead of
            // an exception.
            return UndefinedValue.INSTANCE;
        }
    }
}
