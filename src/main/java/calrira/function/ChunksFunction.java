/*
 * Implements chunks[enum, size]. When the first argument is Enumerable and the second converts to
 * a positive int, both are wrapped in a ChunkEnumeration. Every other input ends in one
 * ArgumentException that shows the expected form.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ChunksFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    ChunksFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        if (a instanceof Enumerable) {
            try {
                // If asInt rejects a non-integer size with ConformalityError, the catch below
                // swallows it and control reaches the general usage error after the if. A size of
                // 0 or -3 gets its own message instead, because that ArgumentException is not
                // caught here.
                int chunkSize = BuiltinFunctions.asInt(b);
                if (chunkSize <= 0)
                    throw new ArgumentException("chunks[enum, size] passed non-positive size " + chunkSize, this);

                return new ChunkEnumeration((Enumerable) a, chunkSize);
            } catch (ConformalityError ce) {
                // We'll handle this below
            }
        }
        throw new ArgumentException("Arguments to chunks must be [array, size] where size is a positive integer", this);
    }

}
