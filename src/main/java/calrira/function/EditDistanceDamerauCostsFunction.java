package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.EditDistance;

/**
 * int editDistanceDamerau[a, b, insertCost, deleteCost, replaceCost, swapCost] function.
 * 
 * The first two arguments must be strings; the costs must be integers.
 *
 */
class EditDistanceDamerauCostsFunction extends AbstractSixArgFunction {
    private final BuiltinFunctions builtinFunctions;

    EditDistanceDamerauCostsFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * The string checks come before the cost conversion, so a non-string first or second argument
     * is reported before any bad cost.
     */
    protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression insertCost, Expression deleteCost, Expression replaceCost, Expression swapCost) throws ArgumentException {

        if (!(a1 instanceof StringExpression))
            throw new ArgumentException("Arguments to editDistanceDamerau must be strings.", a1);

        if (!(a2 instanceof StringExpression))
            throw new ArgumentException("Arguments to editDistanceDamerau must be strings.", a2);

	// Each cost must convert to an int; a cost that does not fit an int raises a conformality
	// error, which is turned into an argument error below.
	try {
	    int ins = BuiltinFunctions.asInt(insertCost);
	    int del = BuiltinFunctions.asInt(deleteCost);
	    int repl = BuiltinFunctions.asInt(replaceCost);
	    int swap = BuiltinFunctions.asInt(swapCost);

	    return DimensionlessUnitValue.ofInt(EditDistance.damerauLevenshteinDistanceWithCosts(((StringExpression)a1).getText(),
									     ((StringExpression)a2).getText(),
									     ins, del, repl, swap));
	} catch (ConformalityError e) {
	    // The error is attached to the second string argument, not to the cost that failed to
	    // convert.
	    throw new ArgumentException("Costs to editDistanceDamerau must be integers.", a2);
	}
    }
}
