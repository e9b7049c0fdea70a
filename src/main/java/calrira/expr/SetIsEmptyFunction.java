/*
 * Script method isEmpty on a set. It returns a shared value from BooleanValues that reports
 * whether the receiver holds no elements.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

class SetIsEmptyFunction extends ThisMethodFunction {

  SetIsEmptyFunction(SetValue.BasicSetFunctions table, boolean global) {
    super(global);
  }

  protected Expression isEmpty(Environment env, SetValue s)
  throws ExpressionException {
    return BooleanValues.getInstance(s.isEmpty());
  }

  protected Expression doMethod(Environment env, Object thisValue)
  throws ExpressionException {
    return isEmpty(env, (SetValue) thisValue);
  }
}
