/*
 * Script method shallowCopy. It returns a new SetValue with its own Hashtable holding the same
 * element objects as the receiver.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

class SetShallowCopyFunction extends ThisMethodFunction {

  SetShallowCopyFunction(SetValue.BasicSetFunctions table, boolean global) {
    super(global);
  }

  protected Expression shallowCopy(Environment env, SetValue s)
  throws ExpressionException {
    // With depth 0 the table is cloned. Later puts or removes on either set leave the other alone,
    // but changes inside a shared element show in both.
    return new SetValue(s, 0);
  }

  protected Expression doMethod(Environment env, Object thisValue)
  throws ExpressionException {
    return shallowCopy(env, (SetValue) thisValue);
  }
}
