/*
 * Zero-argument form of subsets, registered under the same name as the two-argument form.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

class SetSubsetsFunction extends ThisMethodFunction {

  SetSubsetsFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ExpressionException {
    super(global);
  }


  protected Expression subsets(Environment env, SetValue s)
  throws ExpressionException {

    // Passing true for both flags gives the same result as calling the two-argument form with true
    // and true.
    return
      new MappingExpression(new Subsets(s, true, true, env),
                            ValueConverter.INSTANCE);
  }

  protected Expression doMethod(Environment env, Object thisValue)
  throws ExpressionException {
    return subsets(env, (SetValue) thisValue);
  }
}
