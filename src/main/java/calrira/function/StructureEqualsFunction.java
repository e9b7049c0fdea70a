/*
 * Compares two expressions for structural equivalence by calling isEquivalentTo with a new
 * MatchState as the binding store, and returns the outcome as a boolean value.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.pattern.Bindings;
import calrira.pattern.MatchState;

class StructureEqualsFunction extends BinaryFunction {
    private final BuiltinFunctions builtinFunctions;

    StructureEqualsFunction(BuiltinFunctions builtinFunctions, boolean pure) {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(Environment env, Expression a1, Expression a2) throws ExpressionException {
        final Bindings b = new MatchState();

        // The mark taken before comparing lets the finally block roll back any bindings the
        // comparison records, whether it returns or throws.
        final int m = b.mark();
        try {
            return BooleanValues.of(a1.isEquivalentTo(a2, b, env, true));
        } finally {
            b.restore(m);
        }
    }
}
