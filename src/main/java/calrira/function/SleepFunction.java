/*
 * Pauses the current thread for the time given by its argument, which must have dimensions of
 * time. The argument is divided by the nanosecond unit, checked to be dimensionless, rounded up
 * and converted to a long count of nanoseconds. That count is then split into whole milliseconds
 * and leftover nanoseconds for Thread.sleep. The function returns the void value, and an
 * interruption ends the pause early without an error.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

class SleepFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a sleep function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SleepFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // The "ns" unit from the environment's unit manager is the divisor that turns a time
        // quantity into a plain count of nanoseconds.
        final Unit timeUnit = env.getUnitManager().getUnit("ns");

        if (timeUnit == null) {
            env.outputln("In sleep[] function:  Could not get unit 'ns' (for nanoseconds.)  Unable to sleep.");
        }

        final Unit timesToSleep = BuiltinFunctions.asUnit(arg);
        // Stays 0 if the rounding or conversion below throws a conformality or dimension error, so
        // such input gives no real delay.
        long nsToSleep = 0;
        try {
            final Unit timesToSleepInNanoseconds = UnitMath.divide(timesToSleep, timeUnit);
            // A quotient that still carries dimensions means the argument was not a time; a length
            // divided by ns, for instance, is left with dimensions of length per time.
            if (!UnitMath.isDimensionless(timesToSleepInNanoseconds)) {
                throw new ArgumentException("Argument to sleep[time] must have dimensions of time.  Value was " + env.format(arg), arg);
            }

            try {
                // Rounding up makes a fractional count such as 1.2 ns sleep 2 ns rather than 1.
                final Unit ceil = UnitMath.ceil(timesToSleepInNanoseconds);
                nsToSleep = UnitMath.toLong(ceil);
            } catch (final ConformalityError ce) {
                // Ignore
            } catch (final DimensionException de) {
                // Ignore
            }
        } catch (final AbstractRationalException ode) {
            throw new ArgumentException("Argument to sleep[time] must be a real number with dimensions of time.  Value was " +
                    env.format(arg), arg);
        }

        // Example: 2.5 ms becomes 2500000 ns, which gives 2 ms here and a remainder of 500000 ns.
        // The remainder is always below one million, so it fits the nanosecond argument of
        // Thread.sleep.
        final long msToSleep = nsToSleep / 1000000;
        final int rem = (int)(nsToSleep - msToSleep * 1000000);

        // The interruption is swallowed, so an interrupted sleep returns void just as a completed
        // one does.
        try {
            Thread.sleep(msToSleep, rem);
        } catch (final InterruptedException ie) {
            // Ignore.
        }

        return VoidValue.VOID;
    }


}
