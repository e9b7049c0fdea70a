package calrira.expr;

//########################################################################
//########################################################################
//##  C L A S S  E X P R E S S I O N  I T E R A T O R
//########################################################################
//########################################################################

/**
  * An object which allows iterating over a sequence of expressions.
  * This is somewhat like a Java Enumeration, except it can throw
  * ExpressionExceptions.
  */

public interface ExpressionIterator {
  /**
    * Gets the next item in this iterator.
    */
  Expression getNext(final Environment env) throws ExpressionException;


  /**
   * Releases the iterator's resources. It should be called when iteration stops.
   */
  void dispose();
}
