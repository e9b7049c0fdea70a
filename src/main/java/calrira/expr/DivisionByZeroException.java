package calrira.expr;

/**
 * Carries a message and the expression that was being evaluated when it arose.
 */
public class DivisionByZeroException extends ExpressionException {

    /**
     * The constructor which takes an optional message string and
     * Expression context
     */
    public DivisionByZeroException(String message, Expression context) {
        super (message, context);
    }
}
