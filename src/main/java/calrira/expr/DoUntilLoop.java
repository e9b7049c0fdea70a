package calrira.expr;

import calrira.pattern.Bindings;

/**
 * An expression representing a do/until loop.  This is a loop that contains a
 * block followed by an expression, and it always executes the block at least
 * once, then tests to see if the expression at the end is true.  If so, the
 * loop ends, otherwise it runs again.
 */

public class DoUntilLoop extends CompositeExpression {
  public static final String doUntilName = "dountil";
  private String label;

  public DoUntilLoop(Expression block, Expression untilExpr) {
    super(2);            // Sets # of children
    // The order of children matters: evaluate reads the block as child 0 and the condition as
    // child 1.
    addChild(block);     // Set this first to preserve order
    addChild(untilExpr);
    label = null;
  }

  public DoUntilLoop(Expression block, Expression untilExpr, String label) {
    // A third child holds the label only when one is given, so the child count is 2 or 3.
    super(label==null ? 2 : 3);   // Sets # of children
    addChild(block);              // Set this first to preserve order
    addChild(untilExpr);
    this.label = label;

    if (label != null) {
      // Store label as an StringConstant
      addChild(new StringConstant(label));
    }
  }

  // A next or break with a NULL label applies to this loop.
  public Expression evaluate(Environment env) throws ExpressionException {
    Expression booleanExpr;
    Expression block;
    try {
      block = getChild(0);
      booleanExpr = getChild(1);
    } catch (InvalidChildException ice) {
      throw new ArgumentException("DoUntilLoop: bad child", this);
    }
    
    for (;;) {
      try {
        block.evaluate(env);
      } catch (NextWithoutLoopException nwle) {
        // A next with a null or matching label still runs the condition test, like the end of the
        // block.
        String nextLabel = nwle.getLabel();
        // A next for this loop still goes on to the condition test
        if (nextLabel != null && !nextLabel.equals(label))
          throw nwle;
      }
      catch (BreakException be) {
        String breakLabel = be.getLabel();
        // An unlabeled break or one naming this loop ends it; any other label goes to an outer
        // loop.
        if (breakLabel == null)
          break;
        else if (breakLabel.equals(label)) 
          break;
        else
          throw be;
      }

      // The test runs after each pass of the block, so the block always runs at least once.
      Expression v = booleanExpr.evaluate(env);
      
      // Loop until exp is true
      if (ConditionEvaluator.isTrue(env, v)) 
        break;
    }

    return VoidValue.VOID;
  }

  /**
   * Returns false, so this loop node is not treated as a value.
   */
  public boolean isConstant() { return false; }

  public boolean isEquivalentTo(Expression expr, Bindings m, Environment env, boolean requireEquivalent) {
    // Matches only the same instance, never a structurally equal loop.
    return this==expr;
  }
  
  public String getTypeName() {
    return doUntilName;
  }
}
