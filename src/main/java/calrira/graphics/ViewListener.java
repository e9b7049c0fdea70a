package calrira.graphics;

/**
 * Told when a view in the chain asks for a print.
 */
public interface ViewListener {
    /**
     * Takes no arguments, so an implementation must keep its own reference to any view it reads.
     */
    public void viewChanged();
}
