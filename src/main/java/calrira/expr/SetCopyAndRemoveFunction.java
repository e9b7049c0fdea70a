/*
 * Script method copyAndRemove. It returns a new set holding the receiver's elements minus the
 * argument, and the receiver stays unchanged.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class SetCopyAndRemoveFunction extends SymbolFunctionAdapter {

  SetCopyAndRemoveFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ArgumentException {
    super(global);
  }

  protected Expression copyAndRemove(Environment env, SetValue s,
    Expression element)
  throws ExpressionException {
    // With depth 0 the Hashtable is cloned and the elements are shared. Removing an absent element
    // changes nothing, so the copy then holds the same elements as the receiver.
    SetValue copy = new SetValue(s, 0);

    if (element instanceof HashingExpression) {
      copy.remove((HashingExpression) element);
      return copy;
    } else {
      throw new ArgumentException("BasicSetExpression.copyAndRemove: argument " +
        env.format(element) + " is not a hashing expression and cannot yet "+
        "be put into a set.", element);
    }
  }

  protected Expression doMethod(Environment env, Expression thisValue,
    Expression parameter)
  throws ExpressionException {
    return copyAndRemove(env, (SetValue) thisValue, parameter);
  }
}
