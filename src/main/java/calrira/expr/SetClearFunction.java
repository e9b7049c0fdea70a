/*
 * Script method clear on a set. It empties the receiver in place and returns that same set.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

class SetClearFunction extends ThisMethodFunction {

  SetClearFunction(SetValue.BasicSetFunctions table, boolean global) {
    super(global);
  }

  protected Expression clearSet(Environment env, SetValue s)
  throws ExpressionException {
    // The set is changed, not copied, so every holder of this SetValue then sees it empty.
    s.clear();

    return s;
  }

  protected Expression doMethod(Environment env, Object thisValue)
  throws ExpressionException {
    return clearSet(env, (SetValue) thisValue);
  }
}
