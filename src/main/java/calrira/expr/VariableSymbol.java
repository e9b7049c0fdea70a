package calrira.expr;

import java.util.Vector;

public class VariableSymbol implements ValueHolder {
    private Expression value;
    Vector listeners;

    /**
     * The initial value goes through setValue, so listeners are notified and may throw during
     * construction.
     */
    public VariableSymbol(Vector listeners, Expression value)
      throws NamedExpression
    {
      this.listeners = listeners;
      setValue(value);
    }

    /**
     * Sets the value of this symbol, notifying any listeners first.
     *
     * @param value The new value of this symbol.
     */
    public void setValue(Expression value) throws NamedExpression
    {
      // Listeners run before the store, so if one throws NamedExpression the old value is
      // kept. A null listener vector means no notification.
      if (listeners != null) {
        for (int i=0, len=listeners.size(); i < len; i++)
          ((AssignmentListener)(listeners.elementAt(i))).
                    validate(value);
      }
      this.value = value;
    }
    
    /**
     * Returns the value of this symbol.
     *
     * @return The current value of this symbol, or null if it is not set.
     */
    public Expression getValue()
    {
      return value;
    }

    public boolean isSet() {
        return false;
    }
}
