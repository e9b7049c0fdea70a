/*
 * Two-argument form of subsets on a set. It hands the receiver and both flag values to Subsets and
 * wraps the result in a MappingExpression that uses ValueConverter.INSTANCE.
 */
package calrira.expr;

import calrira.function.AbstractTwoArgMethodFunction;

class SetSubsetsFlagsFunction extends AbstractTwoArgMethodFunction {

  SetSubsetsFlagsFunction(SetValue.BasicSetFunctions table, boolean global)
  throws ExpressionException {
    super(global);
  }


  protected Expression subsets(Environment env, SetValue s,
    Expression includeEmpty, Expression includeAll)
  throws ExpressionException {
    // Both arguments must be BooleanValued, and only their isTrue results reach Subsets. Otherwise
    // an ArgumentException is raised whose message shows both formatted values and whose source is
    // this function.
    if (includeEmpty instanceof BooleanValued &&
        includeAll instanceof BooleanValued) {

      return
        new MappingExpression(new Subsets(s,
          ((BooleanValued) includeEmpty).isTrue(),
          ((BooleanValued) includeAll).isTrue(),
          env),
          ValueConverter.INSTANCE);
    } else {
      throw new ArgumentException("Arguments to array.subsets[" +
        env.format(includeEmpty) + "," +
        env.format(includeAll) + "] must be boolean values.", this);
    }
  }

  protected Expression doMethod(Environment env, Expression thisValue, 
    Expression param1, Expression param2)
  throws ExpressionException {
    return subsets(env, (SetValue) thisValue, param1, param2);
  }
}
