/*
 * Implements a three-argument method on a GraphicsContext. doMethod casts the receiver and hands
 * the arguments to rotate, which reads the angle and centre coordinates as Units and builds a
 * Transform from them. It then appends that Transform to the context as a
 * TransformGraphicsExpression child and returns VOID. Each of the three caught exception kinds is
 * rethrown as an ArgumentException that names graphics.rotate and shows the formatted arguments.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class RotateAboutFunction extends AbstractThreeArgMethodFunction {
   
   RotateAboutFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException {
      super(b);
   }

   protected Expression rotate(final Environment env, final GraphicsContext graphicsContext, final Expression thetaExpr, final Expression originXExpr, final Expression originYExpr) throws ExpressionException {
      try {
         // The three conversions and fromPairs share one try, so a failure in any of them produces
         // the same message layout and differs only in the final label.
         final Unit theta = BuiltinFunctions.asUnit(thetaExpr);
         final Unit cx = BuiltinFunctions.asUnit(originXExpr);
         final Unit cy = BuiltinFunctions.asUnit(originYExpr);

         final Transform rotationMatrix = Transform.fromPairs(theta, cx, cy, env);
         // This only records the rotation as a child of the context; nothing is drawn here.
         graphicsContext.addChild(new TransformGraphicsExpression(rotationMatrix));
      } catch (final AbstractRationalException me) {
         throw new ArgumentException(
                 "Error in graphics.rotate[theta, cx, cy].  Arguments were [" + env.format(thetaExpr) + ", " + env.format(originXExpr) + ", " +
                         env.format(originYExpr) + "]\nGot numeric exception: " + me, this);
      } catch (final DimensionException de) {
         throw new ArgumentException(
                 "Error in graphics.rotate[theta, cx, cy].  Arguments were [" + env.format(thetaExpr) + ", " + env.format(originXExpr) + ", " +
                         env.format(originYExpr) + "]\nGot conformance exception: " + de, this);
      } catch (final ArgumentException ce) {
         // An ArgumentException is wrapped in a new one so the message carries the formatted
         // arguments; the original appears only in the text, not as a cause.
         throw new ArgumentException(
                 "Error in graphics.rotate[theta, cx, cy].  Arguments were [" + env.format(thetaExpr) + ", " + env.format(originXExpr) + ", " +
                         env.format(originYExpr) + "]\nGot exception: " + ce, this);
      }

      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg1, final Expression arg2, final Expression arg3) throws ExpressionException {
      // The receiver must be a GraphicsContext; any other object makes this cast throw
      // ClassCastException.
      return rotate(env, (GraphicsContext) obj, arg1, arg2, arg3);
   }
}
