/*
 * Sets a graphics context's background from four arguments: red, green, blue and alpha, each in
 * the range 0.0 to 1.0. The resulting background change is placed as child 0 of the context. If
 * child 0 already holds a background change, it is overwritten and a warning is printed. doMethod
 * casts the target to GraphicsContext and delegates to setBackgroundRgba.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;

class SetBackgroundRgba extends FourArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    SetBackgroundRgba(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy) throws ArgumentException, InvalidChildException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression setBackgroundRgba(Environment env, GraphicsContext gc,
                        Expression a1, Expression a2,
                        Expression a3, Expression a4)
      throws ExpressionException
    {
      try
      {
          // All four values are converted before any range check. A NotRealException from this
          // block is caught below and given the same message as a range failure.
          double r = BuiltinFunctions.asDouble(a1);
          double g = BuiltinFunctions.asDouble(a2);
          double b = BuiltinFunctions.asDouble(a3);
          double alpha = BuiltinFunctions.asDouble(a4);

          // Alpha follows the same inclusive bounds as the colors. For example, (1.0, 1.0, 1.0,
          // 0.0) passes, while an alpha of -0.1 fails.
          if (r < 0.0 || r > 1.0 || g < 0.0 || g > 1.0 ||
              b < 0.0 || b > 1.0 || alpha < 0.0 || alpha > 1.0)
          {
              throw new ArgumentException("graphics.backgroundColor:  Invalid color.  " +
                                          "Value must be between 0.0 and 1.0 inclusive.", this);
          }

          // Alpha goes into the four-argument ColorPalette constructor. The three-component form
          // is not used here.
          ColorPalette cp = new ColorPalette(r, g, b, alpha);
          BackgroundColorChangeExpression bcce = BackgroundColorChangeExpression.getInstance(cp);

          // Only child 0 is examined. The background must stay first so that it comes before every
          // other child of the context.
          if (gc.getChildCount() < 1 ||
              !(gc.getChild(0) instanceof BackgroundColorChangeExpression))
          {
              // When the context is empty or starts with another kind of child, the background is
              // inserted at the front and the other children move back by one.
              gc.insertChild(0, bcce);
          }
          else
          {
              System.err.println("Warning:  setBackground already " +
                                 "called for this graphics object!");
              // A second background call replaces the first in place, so the child count does not
              // grow. The warning is printed to standard error.
              gc.setChild(0, bcce);
          }
      }
      catch (calrira.errors.NotRealException nre)
      {
          throw new ArgumentException("graphics.backgroundColor:  Invalid color.  " +
                                      "Value must be between 0.0 and 1.0 inclusive.", this);
      }

      return VoidValue.VOID;
    }



    protected Expression doMethod(Environment env, Expression target,
                                  Expression a1, Expression a2,
                                  Expression a3, Expression a4)
      throws ExpressionException
    {
      return (setBackgroundRgba(env, (GraphicsContext)target, a1, a2, a3, a4));
    }
}
