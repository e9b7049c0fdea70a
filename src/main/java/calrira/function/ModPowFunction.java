package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

import java.math.BigInteger;

class ModPowFunction extends AbstractThreeArgFunction {

    private final BuiltinFunctions2 owner;

    ModPowFunction(final BuiltinFunctions2 owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression doMethod(Environment env, Expression oa, Expression ob, Expression oc) throws ExpressionException {
        try {
            BigInteger base = ArgumentUtils.asBigInteger(oa);
            BigInteger exponent = ArgumentUtils.asBigInteger(ob);
            BigInteger modBase = ArgumentUtils.asBigInteger(oc);
            // BigInteger.modPow throws ArithmeticException for a non-positive modulus; it is not
            // caught here.
            return UnitValue2.valueOf(base.modPow(exponent, modBase));
        } catch (ConformalityError ce) {
            throw new ArgumentException("Arguments to modPow must all be dimensionless " +
                    "integers.", this);
        }
    }
}
