package calrira.expr;

import calrira.pattern.Bindings;

/**
 * This represents a StatementList based on a Java Array of Expressions.  The
 * array cannot change its size, but the Expressions it contains can.
 */
public final class ArrayStatementList implements IndexedExpressionList, Statements {

  /**
   * The length is fixed at construction; setElement replaces entries, but nothing adds or removes
   * them.
   */
  private final Expression[] children;


  public ArrayStatementList(StatementList l) {
    int count = l.getChildCount();

    children = new Expression[count];

    // References are copied, not the statements. If getChild fails, the rest of the array stays
    // null.
    try {
      for (int i = 0; i < count; i++) {
        children[i] = l.getChild(i);
      }
    } catch (InvalidChildException ice) {
      // Everything must be valid
      System.out.println("Invalid child exception when creating ArrayStatementList");
    }

  }


  // Evaluate each statement in turn and return the last value.
  public Expression evaluate(Environment env)
    throws ExpressionException {

    // An empty list evaluates to VOID. An exception stops the run at that statement.
    Expression cj     = VoidValue.VOID;
    int      size = children.length;

    for (int i = 0; i < size; i++) {
      cj = children[i].evaluate(env);
    }

    return cj;
  }
  

  // Part of Expression Class
  public boolean isConstant() {
    return false;
  }


  public int getChildCount() {
    return children.length;
  }

  
  public Expression getChild(int childIndex) throws InvalidChildException {
    if ((childIndex < 0) || (childIndex >= children.length)) {
      throw new InvalidChildException("ArrayStatementList asked for child " +
                                      childIndex +
                                    ", highest index is " + (children.length-1), this);
    }

    return children[childIndex];
  }

  public void setElement(int childIndex, Expression cj, Environment env)
    throws StacklessException {
    if ((childIndex < 0) || (childIndex >= children.length)) {
      throw new StacklessException("ArrayStatementList.setChild asked for child " +
                                      childIndex +
                                    ", highest index is " + (children.length-1), this);
    }

    children[childIndex] = cj;
  }


  // Part of Testable class
  public boolean isEquivalentTo(Expression o, Bindings bindings,
                   Environment env, boolean decompose) {

    // Equality means we match!
    return (this == o);
  }
  
  // Part of Testable class
  public String getTypeName() {
    return "Statements";
  }


  public int hashCode() {
    return ArrayUtils.hashCodeOf(this);
  }


  // Part of Object class
  public boolean equals(Object o) {
    // Equal to any IndexedExpressionList with equal elements, not only to another
    // ArrayStatementList.
    if (!(o instanceof IndexedExpressionList)) {
      return false;
    }

    return ArrayUtils.listsEqual(this, (IndexedExpressionList)o);
  }


  // Does nothing here.
  public void prepareForHashing() {}


  public ExpressionIterator getEnumeration(Environment env)
    throws ExpressionException {
    return new ListEnumerator(this);
  }



}
