/*
 * Converts in both directions per element: a dimensionless integer becomes a Base64 string
 * constant, and a string becomes the dimensionless number that Base64.decode yields. The integer
 * reading is tried first, and failure steers control into the string case.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.io.Base64;

import java.math.BigInteger;

class Base64Function extends ElementwiseFunction {

    private final MathFunctionSource owner;

    Base64Function(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException, ArgumentException {
        try {
            // A ConformalityError from this conversion is the only signal that moves control to
            // the decode branch below.
            BigInteger val = BuiltinFunctions.asBigInteger(arg);
            return new StringConstant(Base64.encode(val));
        }
        catch (ConformalityError cce) {
            // A string argument is decoded only after asBigInteger has rejected it; anything that
            // is neither kind ends in an ArgumentException.
            if (arg instanceof StringExpression) {
                return DimensionlessUnitValue.valueOf(Base64.decode(((StringExpression) arg).getText()));
            } else {
                throw new ArgumentException("Argument to base64[x] must be a dimensionless " +
                        "integer or a string.", arg);
            }
        }
    }
}
