package calrira.expr;

/**
 * An indexed list whose elements are produced only when asked for.  Such a
 * list is copied into a plain list before its elements are used by index.
 */
public interface LazyIndexedList extends IndexedExpressionList {
}
