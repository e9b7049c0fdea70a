/*
 * Records a text-antialiasing switch in the context's command list. The argument must be a
 * BooleanValues, and its truth value is wrapped in an AntialiasedTextGraphics and appended, so the
 * switch takes its place in command order after the commands already added.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

/**
 * Sets whether drawn text is antialiased, or not.
 */
class AntialiasedTextFunction extends SymbolFunctionAdapter {
   
   AntialiasedTextFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException {
      super(b);
   }

   protected Expression setAntialiasedText(final Environment env, final GraphicsContext graphicsContext, final Expression arg) throws ExpressionException {

      if (arg instanceof BooleanValues) {
         final boolean antialias = ((BooleanValues) arg).isTrue();
         // Each call appends a new command, even if the value repeats the previous one.
         graphicsContext.addChild(new AntialiasedTextGraphics(antialias));
      } else {
         // Any argument that is not a BooleanValues throws before anything is appended.
         throw new ArgumentException("graphics.antialiasedText[boolean]:  Argument 1 must be a boolean value (true for antialiased text)", this);
      }

      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg) throws ExpressionException {
      return setAntialiasedText(env, (GraphicsContext) obj, arg);
   }
}
