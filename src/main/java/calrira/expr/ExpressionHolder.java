/*
 * Mutable single-slot holder for one expression; setValue replaces the slot, getValue returns
 * whatever was last stored, including null.
 */
package calrira.expr;

/** This allows you to hold expression objects
 */
public class ExpressionHolder implements ValueHolder {

    private Expression value;
    
    public ExpressionHolder(Expression value) {
        this.value = value;
    }

    @Override
    public void setValue(Expression expr) {
        value = expr;
    }

    public Expression getValue() {
        return value;
    }

    @Override
    public boolean isSet() {
        return false;
    }
}
