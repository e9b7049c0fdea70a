package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 *  A general superclass which makes it easy to write methods which apply to
 *  classes by adding additional methods to those class objects.  (This can
 *  be used anywhere a "special" method is applied using the familiar syntax
 *  foo.bar().
)   *  (Subclasses only need to implement the doMethod() method.
 */
public abstract class AbstractSixArgMethodFunction extends AbstractFunctionDefinition {
  /**
   * Create an instance of this class.
   */
  public AbstractSixArgMethodFunction(boolean p) {
    super(6, p);
  }

  @Override
  public Expression callFunction(Environment env, Expression arguments)
      throws ExpressionException {
    // The receiver is read from the "this" symbol in the environment, so it must be bound before
    // the call.
    Expression x = env.getSymbolDefinition("this", false).getValue();
    // Needs six arguments; a shorter list fails inside getChild.
    return doMethod(env, x, arguments.getChild(0), arguments.getChild(1), arguments.getChild(2), arguments.getChild(3), arguments.getChild(4), arguments.getChild(5));
  }

  protected abstract Expression doMethod(Environment env, Expression self,
      Expression arg1, Expression arg2, Expression arg3, Expression arg4,
      Expression arg5, Expression arg6)
      throws ExpressionException;
}
