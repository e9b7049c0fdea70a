/*
 * A four-argument method on a graphics context. doMethod hands the receiver and arguments to
 * scale, which converts each argument to a Unit, builds a Transform from the four of them and the
 * environment, and adds it to the context as a TransformGraphicsExpression child. Conversion or
 * transform failures surface as one ArgumentException naming the call's arguments.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.units.Unit;

class ScaleAboutFunction extends FourArgMethodFunction {
   
   ScaleAboutFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException {
      super(b);
   }

   protected Expression scale(final Environment env, final GraphicsContext graphicsContext, final Expression scaleXExpr, final Expression scaleYExpr, final Expression centerXExpr,
      final Expression centerYExpr) throws ExpressionException {
      try {
         // Any of the four conversions or the transform build may throw. Each of the three caught
         // kinds is rethrown as an ArgumentException listing all four arguments as the environment
         // formats them, so the message is the same whichever argument failed.
         final Unit sx = BuiltinFunctions.asUnit(scaleXExpr);
         final Unit sy = BuiltinFunctions.asUnit(scaleYExpr);
         final Unit cx = BuiltinFunctions.asUnit(centerXExpr);
         final Unit cy = BuiltinFunctions.asUnit(centerYExpr);

         final Transform m = Transform.rotationAboutPoint(sx, sy, cx, cy, env);
         graphicsContext.addChild(new TransformGraphicsExpression(m));
      } catch (final AbstractRationalException me) {
         throw new ArgumentException(
                 "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" + env.format(scaleXExpr) + ", " + env.format(scaleYExpr) + ", " + env.format(centerXExpr) + ", " +
                         env.format(centerYExpr) + "]\nGot numeric exception: " + me, this);
      } catch (final DimensionException de) {
         throw new ArgumentException(
                 "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" + env.format(scaleXExpr) + ", " + env.format(scaleYExpr) + ", " + env.format(centerXExpr) + ", " +
                         env.format(centerYExpr) + "]\nGot conformance exception: " + de, this);
      } catch (final ArgumentException ce) {
         throw new ArgumentException(
                 "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" + env.format(scaleXExpr) + ", " + env.format(scaleYExpr) + ", " + env.format(centerXExpr) + ", " +
                         env.format(centerYExpr) + "]\nGot exception: " + ce, this);
      }

      // Nothing is returned to the expression; the effect is the child added to the context.
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg1, final Expression arg2, final Expression arg3,
      final Expression arg4) throws ExpressionException {
      // The receiver is cast without a check, so a receiver that is not a GraphicsContext ends in
      // a ClassCastException; arg1 to arg4 map to sx, sy, cx, cy.
      return scale(env, (GraphicsContext) obj, arg1, arg2, arg3, arg4);
   }
}
