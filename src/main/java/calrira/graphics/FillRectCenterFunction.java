/*
 * Fills a rectangle given its center, width and height. The four arguments are forced to units,
 * and the top-left corner is found by subtracting half the width and half the height from the
 * center. A RectangleExpression with the true flag and the context's defaultUnit is appended
 * directly, not wrapped in a clip command. Failures are rethrown as DimensionMismatchException or
 * ArgumentException.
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
 * Fills a rectangle given its center, width and height.
 */
class FillRectCenterFunction extends FourArgMethodFunction {
   
   FillRectCenterFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException, DimensionMismatchException {
      super(b);
   }

   protected Expression fillRectCenter(final Environment env, final GraphicsContext graphicsContext, final Expression centerXExpr, final Expression centerYExpr,
      final Expression widthExpr, final Expression heightExpr) throws ExpressionException {
      try {
         // A non-unit argument throws here, before any command is appended.
         final Unit x = BuiltinFunctions.asUnit(centerXExpr);
         final Unit y = BuiltinFunctions.asUnit(centerYExpr);
         final Unit w = BuiltinFunctions.asUnit(widthExpr);
         final Unit h = BuiltinFunctions.asUnit(heightExpr);

         //--------------------- Calculate top-left
         final Unit wHalved = UnitMath.halve(w);
         final Unit hHalved = UnitMath.halve(h);
         final Unit left = UnitMath.subtract(x, wHalved);
         // Subtraction needs y and the halved height in conformable units; otherwise a
         // DimensionException is raised and mapped below.
         final Unit top = UnitMath.subtract(y, hHalved);
         // The width and height stay as given, so only the origin moves; the rectangle spans from
         // left to left plus w.
         final RectangleExpression rect = new RectangleExpression(left, top, w, h, true, graphicsContext.defaultUnit);
         graphicsContext.addChild(rect);
      } catch (final DimensionException ce) {
         // The numeric exceptions lose their type and keep only their text in the
         // ArgumentException.
         throw new DimensionMismatchException("graphics.fillRectCenter: Conformance Exception", ce, this, env);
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
      return fillRectCenter(env, (GraphicsContext) obj, arg1, arg2, arg3, arg4);
   }
}
