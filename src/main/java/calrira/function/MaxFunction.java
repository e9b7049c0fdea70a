/*
 * Implements two-argument max by delegating the comparison to ExpressionUtils.max and turning each
 * of its four checked failure kinds into an ArgumentException. Each message embeds both arguments
 * formatted through the environment plus the original exception text, so the user sees which call
 * failed and why.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.ConversionError;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class MaxFunction extends BinaryFunction {
    private final BuiltinFunctions builtinFunctions;

    MaxFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(Environment env, Expression a1, Expression a2) throws ArgumentException {
        try {
            // The result is whatever ExpressionUtils.max picks; this method converts nothing
            // itself, so incompatible inputs surface only as the exceptions caught below.
            return ExpressionUtils.max(a1, a2, env);
        } catch (ConversionError e) {
            throw new ArgumentException("Arguments not comparable in max[" + env.format(a1) + "," + env.format(a2) + "]\n " + e, this);
        } catch (AbstractRationalException e) {
            throw new ArgumentException("Numeric exception in max[" + env.format(a1) + "," + env.format(a2) + "]\n " + e, this);
        } catch (IntervalOverlapException e) {
            throw new ArgumentException("Unexpected overlap exception in max[" + env.format(a1) + "," + env.format(a2) + "]\n " + e, this);
        } catch (DimensionException e) {
            throw new ArgumentException("Arguments to max are not conformal.  Arguments were: [" + env.format(a1) +
                    ", " + env.format(a2) + "]\n " + e, this);
        }
    }
}
