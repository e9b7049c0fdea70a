package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.format.BasicExpressionFormatter;

/**
 * Sets the opening and closing delimiters used around dimension names. This is a static,
 * process-wide setting on BasicExpressionFormatter.
 */
class SetDimensionNameDelimitersFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a setDimensionNameDelimiters function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SetDimensionNameDelimitersFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException, ExpressionException3 {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        // The security check runs before any validation because the change is global, not limited
        // to one environment.
        env.getSecurityHelper().checkGlobalFlags();

        if ((arg1 instanceof StringExpression) && (arg2 instanceof StringExpression)) {
            // The first argument is passed as the opening delimiter and the second as the closing
            // one. They are not checked here for being empty or equal.
            BasicExpressionFormatter.setDelimiters(((StringExpression) arg1).getText(), ((StringExpression) arg2).getText());
            return VoidValue.VOID;
        } else {
            // The error cites arg1 even when only arg2 is the wrong type.
            throw new ArgumentException("Arguments to setDimensionNameDelimiters must be strings.", arg1);
        }
    }


}
