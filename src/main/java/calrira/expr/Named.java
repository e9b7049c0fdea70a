package calrira.expr;

/**
 * Exposes a name for an object.
 */
public interface Named {

    /** Returns the name. */
    public abstract String getName();

}
