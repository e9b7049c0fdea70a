package calrira.expr;

/**
 * maxDepth limits how far the copy descends into nested expressions.
 */
public interface DeepCopyable {

  /**
   * Creates a deep copy of this expression.
   */
  public Expression deepCopy(int maxDepth);

}
