/*
 * Script method copyAndPut. It returns a new set with the receiver's elements plus the argument
 * and leaves the receiver unchanged.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class SetCopyAndPutFunction extends SymbolFunctionAdapter {

  SetCopyAndPutFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ArgumentException {
    super(global);
  }

  protected Expression copyAndPut(Environment env, SetValue s,
    Expression element)
  throws ExpressionException {
    // With depth 0, SetValue clones the Hashtable, so the copy gets its own table but shares the
    // element objects. Putting an element that is already present leaves the copy's size equal to
    // the original's.
    SetValue copy = new SetValue(s, 0);
    if (element instanceof HashingExpression) {
      copy.add((HashingExpression) element);
      return copy;
    } else {
      throw new ArgumentException("BasicSetExpression.copyAndPut: argument " +
        env.format(element) + " is not a hashing expression and cannot yet "+
        "be put into a set.", element);
    }
  }

  protected Expression doMethod(Environment env, Expression thisValue,
    Expression parameter)
  throws ExpressionException {
    return copyAndPut(env, (SetValue) thisValue, parameter);
  }
}
