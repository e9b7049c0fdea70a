package calrira.expr;

/**
 * This is the interface for an object that is enumerable;
 * that is, an Enumerable object has an enumeration associated
 * with it.
 */
public interface Enumerable extends Expression {
  /**
   * Callers obtain a fresh iterator from here. Several enumerators in RangeExpression return
   * themselves, so they can only be iterated once.
   */
  ExpressionIterator getEnumeration(Environment env) throws ExpressionException;
  
  public static final String NAME = "Enumeration";
}
