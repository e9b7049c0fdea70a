package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 * Adds the RestoreTransformExpression command to the graphics.
 */
class PushStateFunction extends ThisMethodFunction {
   PushStateFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) {
      super(b);
   }

   /**
    * Appends the shared RestoreTransformExpression.INSTANCE command and returns VOID. Repeated calls add
    * the same singleton again.
    */
   protected Expression pushState(final Environment env, final GraphicsContext context) throws ExpressionException, SecurityException {
      context.addChild(RestoreTransformExpression.INSTANCE);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object obj) throws ExpressionException {
      return pushState(env, (GraphicsContext) obj);
   }
}
