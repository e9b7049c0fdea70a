package calrira.expr;

/** Thrown when we attempt to return a value and we are not evaluating
 *  a function.
 */
public class ReturnOutsideFunctionException extends ExpressionRuntimeException {
    
    private Expression returnValue;

    /**
     * Keeps the value the misplaced return tried to produce, so a caller can still recover it.
     */
    public ReturnOutsideFunctionException(Expression src, Expression rval) {
        super("Return statement used outside a function", src);
        this.returnValue = rval;
    }


    public Expression getReturnValue() {
        return returnValue;
    }
}
