/*
 * Implements the script method add on an animation. The function table calls doMethod with the
 * receiver, which is cast to AnimationExpression, and add appends a graphics argument as one more
 * frame and returns VOID.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

class AnimationAddFunction extends SymbolFunctionAdapter {
  private final AnimationExpression.AnimationFunctions owner;

  AnimationAddFunction( AnimationExpression.AnimationFunctions owner,  boolean canAssignToResult)
      throws ArgumentException {
    super(canAssignToResult);
    this.owner = owner;
  }

  /**
   * Only GraphicsExpression arguments are accepted; anything else raises an ArgumentException
   * instead of being silently dropped.
   */
  protected Expression add(final Environment environment, final AnimationExpression self,
                           final Expression expression) throws ExpressionException {

    // The type is checked here so that a bad argument fails with a script error;
    // AnimationExpression.addChild would otherwise only print to stderr and ignore it.
    if (expression instanceof GraphicsExpression) {
      self.addChild(expression);
      return VoidValue.VOID;
    }

    throw new ArgumentException("Animation.add:  Argument must be a GraphicsExpression.",
                                this);
  }

  /**
   * The cast assumes that the receiver is an animation; this function is registered only in the
   * animation's own function table.
   */
  protected Expression doMethod(final Environment env, final Expression o,
                                final Expression second) throws ExpressionException {
    return add(env, (AnimationExpression) o, second);
  }
}
