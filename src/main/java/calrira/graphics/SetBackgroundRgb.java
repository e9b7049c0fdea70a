/*
 * Sets a graphics context's background from three red, green and blue arguments, each in the range
 * 0.0 to 1.0. The background change is kept as child 0 of the context. A second call replaces it
 * and prints a warning instead of adding another. doMethod casts the target to GraphicsContext and
 * delegates to setBackgroundRgb.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;

class SetBackgroundRgb extends AbstractThreeArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    SetBackgroundRgb(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy) throws ArgumentException, InvalidChildException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression setBackgroundRgb(Environment env, GraphicsContext gc, Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
      try
      {
          // A NotRealException from anything in this block is reported with the same range message
          // as an out-of-range component.
          double r = BuiltinFunctions.asDouble(a1);
          double g = BuiltinFunctions.asDouble(a2);
          double b = BuiltinFunctions.asDouble(a3);

          // The bounds are inclusive. For example, (0.0, 0.5, 1.0) passes, while (0.0, 1.2, 0.3)
          // fails on green.
          if (r < 0.0 || r > 1.0 || g < 0.0 || g > 1.0 || b < 0.0 || b > 1.0)
          {
              throw new ArgumentException("graphics.backgroundColor:  Invalid color.  " +
                                          "Value must be between 0.0 and 1.0 inclusive.", this);
          }

          ColorPalette cp = new ColorPalette(r, g, b);
          BackgroundColorChangeExpression bcce = BackgroundColorChangeExpression.getInstance(cp);

          // The background is always kept at index 0, ahead of every other child. The check looks
          // only at child 0, so a background change stored at another index is not detected.
          if (gc.getChildCount() < 1 ||
              !(gc.getChild(0) instanceof BackgroundColorChangeExpression))
          {
              // An empty context, or one whose first child is not a background change, gets the
              // new background inserted in front. This shifts the existing children up by one.
              gc.insertChild(0, bcce);
          }
          else
          {
              System.err.println("Warning:  setBackground already " +
                                 "called for this graphics object!");
              // A repeated call overwrites child 0 in place, so there is at most one background at
              // the front. The warning goes to standard error, not to the environment's output.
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



    protected Expression doMethod(Environment env, Expression target, Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
      return (setBackgroundRgb(env, (GraphicsContext)target, a1, a2, a3));
    }
}
