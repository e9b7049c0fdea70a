/*
 * Appends the SaveState.SAVE_STATE singleton to the context and returns VOID; doMethod casts the
 * receiver to GraphicsContext and takes no further arguments.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 * Adds the SaveState command to the graphics.
 */
class SaveStateFunction extends ThisMethodFunction {
   
   SaveStateFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) {
      super(b);
   }

   protected Expression saveState(final Environment env, final GraphicsContext context) throws ExpressionException, SecurityException {
      // The same shared instance is appended on every call, so each call adds one more save step.
      context.addChild(SaveState.SAVE_STATE);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object obj) throws ExpressionException {
      return saveState(env, (GraphicsContext) obj);
   }
}
