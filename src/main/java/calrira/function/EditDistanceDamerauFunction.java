package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.EditDistance;

/**
 * int editDistanceDamerau[a, b] function.
 *
 * The arguments must be strings.
 *
 */
class EditDistanceDamerauFunction extends BinaryFunction {
    private final BuiltinFunctions builtinFunctions;

    EditDistanceDamerauFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Both arguments must already be string expressions; anything else, including a number that
     * could be shown as text, is refused rather than converted.
     */
    protected Expression doMethod(Environment env, Expression a1, Expression a2) throws ArgumentException {

        if (!(a1 instanceof StringExpression))
            throw new ArgumentException("Arguments to editDistanceDamerau must be strings.", a1);

        if (!(a2 instanceof StringExpression))
            throw new ArgumentException("Arguments to editDistanceDamerau must be strings.", a2);

        // The distance is a count of edits, so the result is a plain integer, and two equal
        // strings give zero.
        return DimensionlessUnitValue.ofInt(EditDistance.damerauLevenshteinDistance(((StringExpression)a1).getText(),
								((StringExpression)a2).getText()));
    }
}
