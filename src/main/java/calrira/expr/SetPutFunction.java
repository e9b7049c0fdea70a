/*
 * Script method put. It adds one element to the receiver in place and returns the receiver, so
 * calls can be chained.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class SetPutFunction extends SymbolFunctionAdapter {

  SetPutFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ArgumentException {
    super(global);
  }

  protected Expression putItem(Environment env, SetValue s, Expression element)
  throws ExpressionException {
    // Each key maps to Boolean.TRUE. Putting an element equal to one already present keeps the
    // size the same, because the Hashtable matches keys by hashCode and equals.
    if (element instanceof HashingExpression) {
      s.add((HashingExpression) element);
      return s;
    } else {
      throw new ArgumentException("BasicSetExpression.put: argument " +
        env.format(element) + " is not a hashing expression and cannot yet "+
        "be put into a set.", element);
    }
  }

  protected Expression doMethod(Environment env, Expression thisValue,
    Expression parameter)
  throws ExpressionException {
    return putItem(env, (SetValue) thisValue, parameter);
  }
}
