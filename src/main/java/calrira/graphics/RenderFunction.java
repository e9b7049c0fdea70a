/*
 * Renders the context through GraphicsRendering.render with the InvertColorFilter singleton and a
 * false flag, and returns whatever that call produces. Unlike the command functions, it appends
 * nothing to the context.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.ThisMethodFunction;

/**
 * Renders the graphics with the InvertColorFilter.
 */
class RenderFunction extends ThisMethodFunction {
   
   RenderFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) {
      super(b);
   }

   protected Expression render(final Environment env, final GraphicsContext context) throws ExpressionException, SecurityException {
      // The filter and the flag are fixed here; callers cannot change them through this function.
      return GraphicsRendering.render(context, InvertColorFilter.INSTANCE, env, false);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object obj) throws ExpressionException {
      return render(env, (GraphicsContext) obj);
   }
}
