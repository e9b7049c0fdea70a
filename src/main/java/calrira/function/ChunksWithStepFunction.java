/*
 * Implements chunks[enum, size, step], the three-argument form of chunks. An Enumerable plus two
 * positive ints become a ChunkEnumeration built with both size and step. Checks run in this order:
 * the Enumerable test, both int conversions, the size sign, then the step sign. So chunks[x, 0, 0]
 * reports the size.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ChunksWithStepFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    ChunksWithStepFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);

        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        if (a instanceof Enumerable) {
            try {
                int chunkSize = BuiltinFunctions.asInt(b);
                // Both conversions run before either range check. With a size of 0 and a
                // non-integer step, asInt fails first, ConformalityError is caught, and the caller
                // sees the general message rather than the size message.
                int step = BuiltinFunctions.asInt(c);
                if (chunkSize <= 0)
                    throw new ArgumentException("chunks[enum, size, step] passed non-positive size " + chunkSize, this);
                if (step <= 0)
                    throw new ArgumentException("chunks[enum, size, step] passed non-positive step " + step, this);

                return new ChunkEnumeration((Enumerable) a, chunkSize, step);
            } catch (ConformalityError ce) {
                // We'll handle this below
            }
        }
        // Reached when a is not Enumerable or when either conversion raised ConformalityError.
        throw new ArgumentException("Arguments to chunks must be [array, size, step] where " + "size and step are positive integers.", this);
    }

}
