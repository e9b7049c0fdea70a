/*
 * Raises the first argument to the second modulo the third with BigInteger.modPow, returning a
 * dimensionless integer. For 2, 10 and 1000 the result is 1024 mod 1000, which is 24. Conversion
 * failures throw an ArgumentException; arithmetic failures give the undefined value.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.UndefinedValue;

import java.math.BigInteger;

class ModPowFunction extends AbstractThreeArgFunction {

    private final MathFunctionSource owner;

    ModPowFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression doMethod(Environment env, Expression oa, Expression ob, Expression oc) throws ExpressionException {
        try {
            BigInteger base = BuiltinFunctions.asBigInteger(oa);
            BigInteger exponent = BuiltinFunctions.asBigInteger(ob);
            BigInteger modBase = BuiltinFunctions.asBigInteger(oc);
            // The result lies between 0 and modBase minus one; a negative exponent works only when
            // base has an inverse modulo modBase.
            return DimensionlessUnitValue.valueOf(base.modPow(exponent, modBase));
        } catch (ConformalityError ce) {
            throw new ArgumentException("Arguments to modPow must all be dimensionless " +
                    "integers.", this);
        } catch (ArithmeticException ae) {
            // BigInteger.modPow throws ArithmeticException for a non-positive modulus or for a
            // negative exponent with no inverse; both map to UndefinedValue.
            return UndefinedValue.INSTANCE;
        }
    }
}
