/*
 * Script method contains on a set. It tests whether the single argument is a member and returns a
 * shared value from BooleanValues.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class SetContainsFunction extends SymbolFunctionAdapter {

  SetContainsFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ArgumentException {
    super(global);
  }

  protected Expression containsItem(Environment env, SetValue s,
    Expression element)
  throws ExpressionException {
    // Lookup needs a HashingExpression key. Any other argument raises an ArgumentException that
    // names the formatted value, rather than yielding false.
    if (element instanceof HashingExpression) {
      return BooleanValues.getInstance(s.contains((HashingExpression) element));
    } else {
      throw new ArgumentException("BasicSetExpression.contains: argument " +
        env.format(element) + " is not a hashing expression and cannot yet "+
        "be contains into a set.", element);
    }
  }

  protected Expression doMethod(Environment env, Expression thisValue,
    Expression parameter)
  throws ExpressionException {
    return containsItem(env, (SetValue) thisValue, parameter);
  }
}
