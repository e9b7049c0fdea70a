/*
 * Script method remove. It deletes one element from the receiver in place and returns
 * VoidValue.VOID, not the set.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class SetRemoveFunction extends SymbolFunctionAdapter {

  SetRemoveFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ArgumentException {
    super(global);
  }

  protected Expression removeItem(Environment env, SetValue s, 
    Expression element)
  throws ExpressionException {
    // Removing an element that is not present does nothing and raises no error. Only a non-hashing
    // argument raises an ArgumentException.
    if (element instanceof HashingExpression) {
      s.remove((HashingExpression) element);
      return VoidValue.VOID;
    } else {
      throw new ArgumentException("BasicSetExpression.remove: argument " + 
        env.format(element) + " is not a hashing expression and cannot yet "+
        "be remove into a set.", element);
    }
  }

  protected Expression doMethod(Environment env, Expression thisValue, 
    Expression parameter) 
  throws ExpressionException {
    return removeItem(env, (SetValue) thisValue, parameter);
  }
}
