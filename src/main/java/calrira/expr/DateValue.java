package calrira.expr;

/**
 * An expression that holds a calendar date.
 */
public interface DateValue extends HashingExpression {
  /**
   * Returns the date held by this expression, used when building date ranges.
   */
  public calrira.date.DateValue getDate();
}
