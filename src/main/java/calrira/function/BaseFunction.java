/*
 * Converts a dimensionless integer to a string in another base. Two forms are accepted. With a
 * numeric base, 64 uses Base64 encoding and bases 2 through 36 use toStringRadix. With a string
 * alphabet as the second argument, the work is handed to NumberFormatter.toBase. Anything that
 * fits neither form reaches one shared ArgumentException.
 */
package calrira.function;

import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalSupport;
import calrira.core.NumberFormatter;
import calrira.core.NumericValue;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.io.Base64;
import calrira.units.Unit;
import calrira.units.UnitMath;

class BaseFunction extends BinaryFunction {
    private final MathFunctionSource parent;
    BaseFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression doMethod(Environment env, Expression arg0,
                                     Expression arg1)
            throws ArgumentException
    {try
        {
            if (arg0 instanceof UnitExpression &&
                arg1 instanceof UnitExpression)
            {
                Unit num  = ((UnitExpression) arg0).getUnit();
                Unit base = ((UnitExpression) arg1).getUnit();

                // The numeric form needs both values to be dimensionless, the number to be an
                // integer and the base to be long-valued; if any of these fails, control moves on
                // to the alphabet form.
                if (UnitMath.isDimensionless(num) && UnitMath.isDimensionless(base) &&
                    num.getScale().isInteger() && base.getScale().isLongValued())
                {
                    // The base is read as an int here and is then used both for the check against
                    // 64 and for the range check.
                    int b = ((ConstantReal) base.getScale()).intValue();

                    // Base 64 uses its own encoding rather than positional digits
                    if (b == 64)
                        return new StringConstant(
                                    Base64.encode(
                                        IntervalSupport.asCalriraNumber(num.getScale()).toBigInteger()));

                    CalriraNumber n = (CalriraNumber) num.getScale();

                    // Every base other than 64 must lie between 2 and 36. For example, base 2
                    // applied to 5 gives the digits 101.
                    if (b < 2 || b > 36)
                        throw new ArgumentException("Arguments for base base[num,base] " +
                                                    "must be " + 2 + " <= base <= " + 36,
                                                    arg0);

                    return new StringConstant(n.toStringRadix(b));
                }
            }
        }
        catch (ConformalityError ce)
        {
        }

        // This is reached when the numeric form does not apply or when it threw a
        // ConformalityError, which the empty catch above ignores. A string as the second argument
        // supplies the digit alphabet.
        if (arg0 instanceof UnitExpression && arg1 instanceof StringExpression)
        {
            Unit u0 = ((UnitExpression) arg0).getUnit();
            String alpha = ((StringExpression) arg1).getText();

            if (UnitMath.isDimensionless(u0))
            {
                NumericValue val = u0.getScale();

                // A dimensionless value that is not an integer skips this return and reaches the
                // shared error below.
                if (val.isInteger())
                    return new StringConstant(
                        NumberFormatter.toBase((CalriraNumber) val, alpha, "-"));
            }
        }

        // This one error covers mismatched argument types, values that have dimensions, numbers
        // that are not integers and numeric bases outside the accepted forms.
        throw new ArgumentException( "Arguments to base[num,base] must be dimensionless "+
                                     "integers, or the second argument must be a string "+
                                     "containing an alphabet.", arg0);
    }}
