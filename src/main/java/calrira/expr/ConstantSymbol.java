package calrira.expr;

/**
 * Holds a fixed value; every attempt to assign it throws.
 */
public class ConstantSymbol implements ValueHolder {
    private Expression value;

    public ConstantSymbol(Expression val) {
        value = val;
    }

    /**
     * Always fails, as the value of this symbol cannot be modified.
     *
     * @param val The new value of this symbol.
     */
    public void setValue(Expression val) throws StacklessException {
      throw new StacklessException("Cannot modify the value of this symbol.",val);
    }
    
    /**
     * Returns the value of this symbol.
     *
     * @return The current value of this symbol.
     */
    public Expression getValue() {
        return value;
    }

    /**
     * Reports false even though a value is held.
     */
    public boolean isSet() {
        return false;
    }
}
