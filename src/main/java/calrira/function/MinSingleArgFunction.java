/*
 * Implements one-argument min: applyElement, reached through the ElementwiseFunction superclass,
 * asks ExpressionUtils.minOf for the minimum of that single argument and maps its four checked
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

class MinSingleArgFunction extends ElementwiseFunction {
    private final BuiltinFunctions builtinFunctions;

    MinSingleArgFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ExpressionException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(Environment env, Expression arg) throws ArgumentException, ExpressionException {
        try {
            // The minimum is taken over the contents of one argument, unlike MinFunction, which
            // compares two separate arguments.
            Expression r = ExpressionUtils.minOf(arg, env);

            return r;
        } catch (ConversionError e) {
            throw new ArgumentException("Arguments not comparable in min[" + env.format(arg) + "]\n " + e, this);
        } catch (IntervalOverlapException e) {
            // Interval overlap gets the same "not comparable" text as a conversion failure, so
            // only the appended exception text tells the two causes apart.
            throw new ArgumentException("Arguments not comparable in min[" + env.format(arg) + "]\n " + e, this);
        } catch (DimensionException e) {
            throw new ArgumentException("Arguments not conformal in min[" + env.format(arg) + "]\n " + e, this);
        } catch (AbstractRationalException e) {
            throw new ArgumentException("Numeric exception in min[" + env.format(arg) + "]\n " + e, this);
        }
    }
}
