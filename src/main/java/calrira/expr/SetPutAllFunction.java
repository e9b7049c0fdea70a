/*
 * Script method putAll. It adds to the receiver in place and returns the receiver. An Enumerable
 * argument contributes its elements through SetUtils.putAll, and a lone hashing value is added as
 * one element.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

class SetPutAllFunction extends SymbolFunctionAdapter {

  SetPutAllFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ExpressionException {
    super(global);
  }

  protected Expression putAll(Environment env, SetValue s, Expression other)
  throws ExpressionException {
    // The Enumerable test runs first. An argument that is both Enumerable and a HashingExpression
    // is therefore merged element by element, not inserted as a single member.
    if (other instanceof Enumerable) {
      SetUtils.putAll(s, (Enumerable) other, env);
      return s;
    } else if (other instanceof HashingExpression) {
      s.add((HashingExpression) other);
      return s;
    } else {
      throw new ArgumentException("BasicSetExpression.putAll: argument " +
        env.format(other) + " is not a hashing expression and cannot yet "+
        "be put into a set.", other);
    }

  }

  protected Expression doMethod(Environment env, Expression thisValue,
    Expression parameter)
  throws ExpressionException {
    return putAll(env, (SetValue) thisValue, parameter);
  }
}
