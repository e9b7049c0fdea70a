package calrira.expr;

//########################################################################
//########################################################################
//##  C L A S S  C A C H I N G  E X P R E S S I O N
//########################################################################
//########################################################################

/**
  * An optimized front end for caching the values of expressions which are
  * constants.  CachingExpression keeps track of whether an expression is
  * constant (i.e. all of its children are constant), and caches the result
  * when the expression is constant.
  */
public abstract class CachingExpression extends CompositeExpression {

  /**
   * The state moves from UNKNOWN to VARIABLE or CONSTANT and is reset to UNKNOWN whenever the
   * children change.
   */
  private final static byte STATE_UNKNOWN = 0;
  private final static byte STATE_VARIABLE = 1;
  private final static byte STATE_CONSTANT = 2;

  private byte state = STATE_UNKNOWN;
  private Expression cachedValue = null;


  //======================================================================
  //==  C O N S T R U C T O R S
  //======================================================================

  public CachingExpression(final int minChildCount) {
    super(minChildCount);
  }


  //======================================================================
  //==  E X T E N D E D   C O M P O S I T E   M E T H O D S
  //======================================================================

  public void addChild(final Expression ce) {
    super.addChild(ce);
    // Any change to the children invalidates both the cached value and the constant state.
    clearCache();
  }


  public void setChild(final int i, final Expression ce) {
    super.setChild(i, ce);
    clearCache();
  }


  public void insertChild(final int i, final Expression ce) {
    super.insertChild(i, ce);
    clearCache();
  }


  protected void clearCache() {
    cachedValue = null;
    state = STATE_UNKNOWN;
  }


  //======================================================================
  //==  C A C H I N G   M E T H O D S
  //======================================================================

  public Expression evaluate(final Environment env) throws ExpressionException {
    // A value cached while the state was unknown or variable is never returned. It is recomputed.
    if ((state == STATE_CONSTANT) && (cachedValue != null))
      return cachedValue;

    cachedValue = computeValue(env);

    // The state is decided after the first computation, so the first evaluate is never skipped.
    if (state == STATE_UNKNOWN)
      updateConstantState();

    return cachedValue;
  }


  /**
    * Computes the (uncached) value of this Expression.
    */
  protected abstract Expression computeValue(Environment env) throws ExpressionException;


  private void updateConstantState() {
    if (state != STATE_UNKNOWN)
      return;

    final int count = getChildCount();

    try {
      for (int i = 0; i < count; i++) {
        final Expression ce = getChild(i);

        // A null child counts as non-constant.
        if ((ce == null) || !ce.isConstant()) {
          // Immediately return if any one is not constant.  We won't
          // cache this expression.
          state = STATE_VARIABLE;
          return;
        }
      }
    } catch (InvalidChildException ee) {
      // If reading a child fails, the state stays UNKNOWN, so the check is retried next time.
      System.out.println(ee);
      return;
    }

    // If all children are constant, then we have a constant expression
    state = STATE_CONSTANT;
  }


  public boolean isConstant() {
    if (state == STATE_UNKNOWN)
      updateConstantState();

    if (state == STATE_CONSTANT)
      return true;
    else
      return false;
  }
}
