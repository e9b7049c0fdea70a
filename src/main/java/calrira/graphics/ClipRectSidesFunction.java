/*
 * Appends a clip command for a rectangle given by two corners. The four arguments are forced to
 * units and turned into an origin plus a width and a height. The result is wrapped in a
 * RectangleExpression, and that is wrapped in a ClipCommand appended to the context. Unit and
 * arithmetic failures are rethrown as DimensionMismatchException or ArgumentException, and nothing
 * is appended in that case.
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
import calrira.units.UnitMath;

/**
 * Rectangle clipping using x0,y0,x1,y1.
 */
class ClipRectSidesFunction extends FourArgMethodFunction {

   ClipRectSidesFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException, DimensionMismatchException {
      super(b);
   }

   protected Expression clipRectSides(final Environment env, final GraphicsContext graphicsContext, final Expression x0Expr, final Expression y0Expr, final Expression x1Expr,
      final Expression y1Expr) throws ExpressionException {
      try {
         // The arguments arrive as x0, y0, x1, y1 but are converted in the order x0, x1, y0, y1; a
         // non-unit argument stops the call before any command is added.
         final Unit x0 = BuiltinFunctions.asUnit(x0Expr);
         final Unit x1 = BuiltinFunctions.asUnit(x1Expr);
         final Unit y0 = BuiltinFunctions.asUnit(y0Expr);
         final Unit y1 = BuiltinFunctions.asUnit(y1Expr);

         //--------------------- Calculate w, h
         final Unit w = UnitMath.subtract(x1, x0);
         // Width and height are plain differences; for example, x0 = 1 cm and x1 = 4 cm give w = 3
         // cm. If x1 is below x0, the width is negative and is passed on as is.
         final Unit h = UnitMath.subtract(y1, y0);
         // The rectangle gets the same true flag and context defaultUnit that ClipRectSize and
         // FillRectCenter use.
         final RectangleExpression rect = new RectangleExpression(x0, y0, w, h, true, graphicsContext.defaultUnit);

         graphicsContext.addChild(new ClipCommand(rect));
      } catch (final DimensionException ce) {
         throw new DimensionMismatchException("graphics.clipRectSides: Conformance Exception", ce, this, env);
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
      return clipRectSides(env, (GraphicsContext) obj, arg1, arg2, arg3, arg4);
   }
}
