/*
 * Appends a clip command for a rectangle given as x, y, width and height. Each argument is forced
 * to a unit, and the four values go straight into a RectangleExpression without arithmetic. That
 * rectangle is wrapped in a ClipCommand and appended to the context; failures are rethrown as
 * DimensionMismatchException or ArgumentException.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.units.Unit;

/**
 * Clips the graphics to the specified x,y,w,h.
 */
class ClipRectSizeFunction extends FourArgMethodFunction {
   
   ClipRectSizeFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException, DimensionMismatchException {
      super(b);
   }

   protected Expression clipRectSize(final Environment env, final GraphicsContext graphicsContext, final Expression xExpr, final Expression yExpr, final Expression wExpr, final Expression hExpr)
      throws ExpressionException {
      try {
         // If any argument cannot be forced to a unit, the method throws before anything is
         // appended.
         final Unit x = BuiltinFunctions.asUnit(xExpr);
         final Unit y = BuiltinFunctions.asUnit(yExpr);
         final Unit w = BuiltinFunctions.asUnit(wExpr);
         final Unit h = BuiltinFunctions.asUnit(hExpr);
         // Unlike clipRectSides, no width or height is computed here, so a negative w or h given
         // by the caller reaches the rectangle unchanged.
         graphicsContext.addChild(new ClipCommand(new RectangleExpression(x, y, w, h, true, graphicsContext.defaultUnit)));
      } catch (final DimensionException ce) {
         // The numeric exceptions lose their type and keep only their text in the
         // ArgumentException.
         throw new DimensionMismatchException("graphics.clipRectSize: Conformance Exception", ce, this, env);
      } catch (final AbstractRationalException me) {
         throw new ArgumentException(me.toString(), this);
      } catch (final IntervalOverlapException ie) {
         throw new ArgumentException(ie.toString(), this);
      }

      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg1, final Expression arg2, final Expression arg3,
      final Expression arg4) throws ExpressionException {
      return clipRectSize(env, (GraphicsContext) obj, arg1, arg2, arg3, arg4);
   }
}
