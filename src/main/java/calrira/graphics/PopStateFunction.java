/*
 * Appends the shared RestoreStateExpression.INSTANCE command to the context and returns VOID;
 * doMethod casts the receiver to GraphicsContext and takes no further arguments.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 * Adds the RestoreStateExpression command to the graphics.
 */
class PopStateFunction extends ThisMethodFunction {
   
   PopStateFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) {
      super(b);
   }

   protected Expression popState(final Environment env, final GraphicsContext context) throws ExpressionException, SecurityException {
      // The same singleton is appended on every call, so each call adds another entry even when no
      // state was saved before it.
      context.addChild(RestoreStateExpression.INSTANCE);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object obj) throws ExpressionException {
      return popState(env, (GraphicsContext) obj);
   }
}
