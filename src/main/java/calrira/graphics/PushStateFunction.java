package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 * Adds the PushStateExpression command to the graphics.
 */
class PushStateFunction extends ThisMethodFunction {
   PushStateFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) {
      super(b);
   }

   /**
    * Appends the shared PushStateExpression.INSTANCE command and returns VOID. Repeated calls add
    * the same singleton again.
    */
   protected Expression pushState(final Environment env, final GraphicsContext context) throws ExpressionException, SecurityException {
      context.add(PushStateExpression.INSTANCE);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object obj) throws ExpressionException {
      return pushState(env, (GraphicsContext) obj);
   }
}
