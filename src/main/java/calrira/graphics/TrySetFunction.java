/*
 * Appends the shared SaveClipExpression.INSTANCE command to the context and returns VOID; doMethod
 * casts the receiver to GraphicsContext and takes no further arguments.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 * Adds the SaveClipExpression command to the graphics.
 */
class TrySetFunction extends ThisMethodFunction {
   TrySetFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) {
      super(b);
   }

   protected Expression trySet(final Environment env, final GraphicsContext context) throws ExpressionException, SecurityException {
      // The same singleton is appended on every call, so repeated calls add repeated entries to
      // the command list.
      context.addChild(SaveClipExpression.INSTANCE);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object obj) throws ExpressionException {
      return trySet(env, (GraphicsContext) obj);
   }
}
