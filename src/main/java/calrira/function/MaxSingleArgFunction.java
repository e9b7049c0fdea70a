/*
 * Implements one-argument max: applyElement, reached through the ElementwiseFunction superclass,
 * asks ExpressionUtils.maxOf for the maximum of that single argument and maps its four checked
 * failures to ArgumentException with the argument formatted into the message.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.ConversionError;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

class MaxSingleArgFunction extends ElementwiseFunction {
    private final BuiltinFunctions builtinFunctions;

    MaxSingleArgFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ExpressionException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(Environment env, Expression arg) throws ArgumentException, ExpressionException {
        try {
            // The maximum is taken over the contents of one argument, unlike MaxFunction, which
            // compares two separate arguments.
            Expression r = ExpressionUtils.maxOf(arg, env);

            return r;
        } catch (ConversionError e) {
            throw new ArgumentException("Arguments not comparable in max[" + env.format(arg) + "]\n " + e, this);
        } catch (IntervalOverlapException e) {
            // Interval overlap gets the same "not comparable" text as a conversion failure, so
            // only the appended exception text tells the two causes apart.
            throw new ArgumentException("Arguments not comparable in max[" + env.format(arg) + "]\n " + e, this);
        } catch (DimensionException e) {
            throw new ArgumentException("Arguments not conformal in max[" + env.format(arg) + "]\n " + e, this);
        } catch (AbstractRationalException e) {
            throw new ArgumentException("Numeric exception in max[" + env.format(arg) + "]\n " + e, this);
        }
    }
}
