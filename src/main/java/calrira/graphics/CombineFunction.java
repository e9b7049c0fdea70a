/*
 * Returns the image expression produced by the context's toImage, passing both user arguments and
 * the environment unchanged; doMethod casts the receiver to GraphicsContext.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.AbstractTwoArgMethodFunction;

/**
 * Turns the graphics into an image expression, using the two arguments.
 */
class CombineFunction extends AbstractTwoArgMethodFunction {
   ///-------------------------- Constructor
   CombineFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ExpressionException {
      super(b);
   }

   protected Expression combine(final Environment env, final GraphicsContext graphicsContext, final Expression arg1, final Expression arg2) throws ExpressionException {
      // Unlike the command functions, this appends nothing to the context; it returns toImage's
      // result directly instead of VOID.
      return graphicsContext.toImage(arg1, arg2, env);
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg1, final Expression arg2) throws ExpressionException {
      return combine(env, (GraphicsContext) obj, arg1, arg2);
   }
}
