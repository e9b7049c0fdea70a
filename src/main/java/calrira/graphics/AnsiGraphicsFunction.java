/*
 * Converts a graphics context into a text string drawn with half-block characters. It first
 * renders the context to an image through the context's toImage, then hands that image to
 * GraphicsUtils.toTextHalfBlocks; doMethod casts the receiver to GraphicsContext and forwards the
 * single argument.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.function.SymbolFunctionAdapter;

class AnsiGraphicsFunction extends SymbolFunctionAdapter {
   /**
    * The graphicsFunctions argument is ignored; only the flag b reaches the superclass.
    */
   AnsiGraphicsFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ExpressionException {
      super(b);
   }

   protected Expression ansi(final Environment env, final GraphicsContext graphicsContext, final Expression exprArgument) throws ExpressionException {
      // The user's argument fills the first toImage slot and the second is fixed to
      // UndefinedValue, whereas combine passes both user arguments.
      final ImageExpression image = graphicsContext.toImage(exprArgument, UndefinedValue.INSTANCE, env);
      return new StringConstant(GraphicsUtils.toTextHalfBlocks(image.getImage(), env));
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg) throws ExpressionException {
      return ansi(env, (GraphicsContext) obj, arg);
   }
}
