package calrira.expr;

import calrira.pattern.Bindings;

/*
 * A Zip operation takes two Enumerables and zips them into a single
 * enumerable where each element of the output is an array of expressions,
 * wholly or partially filled in from elements in each of the component
 * Enumerables.  This is pretty much like "zip" in functional languages.<P>
 *
 * If one array runs out of elements before the other array, a value is
 * inserted from a default value, in correspondance.  I.e., if the array
 * corresponding to the first zipped array runs out of elements first, the
 * first default value will be used until the second zipped array runs out
 * of elements.  When both have run out of elements, that ends the
 * enumeration.
 *
 */

public class ZipEnumerable extends TerminalExpression implements Enumerable {
  /**
   * The name of this enumeration.
   */
  public static final String NAME = "ZipEnumeration";

  /**
   * The first enumerable to zip.
   */
  private Enumerable first;

  /**
   * The second enumerable to zip.
   */
  private Enumerable second;

  /**
   * The default item, if the first list runs out of elements.
   */
  private Expression firstDefault;

  /**
   * The default item, if the second list runs out of elements.
   */
  private Expression secondDefault;
  
  /**
   * Construct a Zip enumeration from two Enumerables and default values,
   * and an environment, without evaluating any of the arguments.
   */
  public ZipEnumerable(Enumerable first, Enumerable second, 
                       Expression firstDefault, Expression secondDefault, 
                       Environment env) {
    this.first = first;
    this.second = second;
    this.firstDefault = firstDefault;
    this.secondDefault = secondDefault;
  }
  
  
  /**
   * The ZipEnumeration is not a constant
   */
  public boolean isConstant() {
    return false;
  }

  /**
   * Evaluation here just returns the expression itself.
   */
  public Expression evaluate(Environment env) {
    return this;
  }



  /**
   * Return the name of this class of expression.
   */
  public String getTypeName() {
    return NAME;
  }

  
  /**
   * The two expressions are equivalent if and only if they are the
   * identical object.
   */
  public boolean isEquivalentTo(Expression arg, Bindings bindings,
                                Environment env, boolean useFuzzyMatching) {
    return arg == this;
  }

  
  /**
   * Return an enumerator for this object.
   */
  public ExpressionIterator getEnumeration(Environment env)
    throws ExpressionException {
    return new ZipIterator(env);
  }

  
  /**
   * This private inner class enumerates over two arrays, with defaults if the
   * arrays don't have the same number of elements.
   */
  private class ZipIterator implements ExpressionIterator {
    /**
     * The enumerator for the first Enumerable that was passed in.
     */
    private ExpressionIterator firstEnum;

    /**
     * The enumerator for the second Enumerable that was passed in.
     */
    private ExpressionIterator secondEnum;
    
    /**
     * true if there are definitely no more items in the first enumerable.
     */
    private boolean firstDone;

    /**
     * true if there are definitely no more items in the second enumerable.
     */
    private boolean secondDone;

    /**
     * Each iterator asks both Enumerables for fresh enumerations, so two iterations over the same
     * ZipEnumerable advance independently. A null enumeration counts as an already exhausted
     * source, so that side gets its default from the very first pair.
     */
    public ZipIterator(Environment env) throws ExpressionException {
      firstEnum  = first.getEnumeration(env);
      if (firstEnum == null)
        firstDone = true;
      else
        firstDone = false;

      secondEnum = second.getEnumeration(env);
      if (secondEnum == null)
        secondDone = true;
      else
        secondDone = false;
    }

    
    /**
     * @return an IndexedExpressionList, a 2-tuple, which has two expressions
     *         as arguments, one from each of our children Enumerables.
     */
    public IndexedExpressionList nextPair(Environment env) throws ExpressionException {
      // Once both sides are exhausted, return at once without calling getNext on either
      // enumeration again.
      if (firstDone && secondDone)
        return null;

      // If we have run out of elements of the first array, use defaults.
      // Otherwise check next element.
      Expression first;
      if (firstDone)
        first = firstDefault;
      else {
        // A null from getNext marks the end of this source; the flag set below keeps it from being
        // asked again on later calls.
        first = firstEnum.getNext(env);
        if (first == null) {
          firstDone = true;
          first = firstDefault;
        }
      }
        
      // If we have run out of elements of the second array, use defaults.
      // Otherwise check next element.
      Expression second;
      if (secondDone)
        second = secondDefault;
      else {
        second = secondEnum.getNext(env);
        if (second == null) {
          secondDone = true;
          second = secondDefault;
        }
      }
      
      // If we have run out of elements in both, then we're done.
      if (firstDone && secondDone)
        return null;

      // Construct the 2-tuple result.
      ArrayExpression pair = new ArrayExpression(2);
      pair.addChild(first);
      pair.addChild(second);

      return pair;
    }

    /**
     * Setting both flags makes any later nextPair call return null before it can touch the
     * released enumerations.
     */
    public void dispose() {
      firstDone = true;
      secondDone = true;

      firstEnum = null;
      secondEnum = null;
    }

    
    /* (non-Javadoc)
     * @see calrira.expr.ExpressionIterator#getNext(calrira.expr.Environment)
     */
    public Expression getNext(Environment env) throws ExpressionException {
      // Yields exactly what nextPair yields, including the null that ends the enumeration.
      return nextPair(env);
    }
  }
  
}
