package calrira.expr;

/**
 * An unordered collection of hashable expressions, with no duplicates by hash equality.
 */
public interface ExpressionSet extends Enumerable {
    public static final String SET_TAG = "set";

    /** True if this Set contains the given object. */
    public boolean contains(HashingExpression o);

    /** Adds the object o to this set. */
    public void add(HashingExpression o);

    /** Removes the given object from this set. */
    public void remove(HashingExpression o);

    /** Returns an iterator over the objects in this set. */
    public Enumerable iterator();

    /** Returns how many elements are currently in this set. */
    public int size();

    /** Returns True if this Set contains no elements. */
    public boolean isEmpty();

    /** Clears all objects from this set. */
    public void clear();
}
