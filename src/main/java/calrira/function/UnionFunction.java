/*
 * Unites two values of the same kind. Two sets go through SetUtils, two unit values through
 * UnitMath, and two dates through DateArithmetic. A failure while uniting units or dates becomes
 * an ArgumentException whose message carries both formatted arguments and the text of the caught
 * exception. A mismatched pair of types also ends in an ArgumentException. Unlike intersection, a
 * numeric failure here never yields the undefined value.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.date.DateArithmetic;
import calrira.expr.ArgumentException;
import calrira.expr.DateValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.UnitMath;

class UnionFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a union function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    UnionFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        // The set check sits outside the try, so errors raised by SetUtils.union pass through
        // unchanged.
        if (arg1 instanceof ExpressionSet && arg2 instanceof ExpressionSet) {
            final ExpressionSet set1 = (ExpressionSet) arg1;
            final ExpressionSet set2 = (ExpressionSet) arg2;

            return SetUtils.union(set1, set2, env);
        } else
            try {
                // A unit paired with a date or a set matches neither branch and falls past the try
                // to the final throw.
                if ((arg1 instanceof UnitExpression) && (arg2 instanceof UnitExpression)) {
                    return BasicUnitExpression.of(UnitMath.union(((UnitExpression) arg1).getUnit(), ((UnitExpression) arg2).getUnit()));
                }
                else if ((arg1 instanceof DateValue) && (arg2 instanceof DateValue)) {
                    return new calrira.expr.DateExpression(DateArithmetic.union(((DateValue) arg1).getDate(), ((DateValue) arg2).getDate()));
                }

            } catch (final AbstractRationalException nex) {
                // The caught exception's text follows a newline and an indent in the message.
                throw new ArgumentException("Arguments to union[" + env.format(arg1) + 
                    ", " + env.format(arg2) + "] caused NumericException:\n  " + nex, this);
            } catch (final calrira.errors.DimensionException de) {
                // Incompatible dimensions between the two units or the two dates end up here.
                throw new ArgumentException("Arguments to union[" + env.format(arg1) + 
                    ", " + env.format(arg2) + "] were not conformal:\n  " + de, this);
            }

            // Reached only when the arguments are not both sets, not both units and not both
            // dates.
            throw new ArgumentException("Arguments to union[a,b] must both be sets or both conformal units.  Arguments were " +
                                    env.format(arg1) + " and " +
                                    env.format(arg2) + ".", this);
    }


}
