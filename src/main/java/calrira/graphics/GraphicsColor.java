/*
 * Builds a color from four arguments with GraphicsContext.makeColor, wraps it as a color change,
 * appends it to a graphics context and returns it. Any ArgumentException raised while building the
 * color is replaced with a fixed range message. doMethod casts the target to GraphicsContext and
 * delegates to createColor.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.FourArgMethodFunction;

class GraphicsColor extends FourArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    GraphicsColor(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }

    /**
     * Only ArgumentException is caught below. Any other ExpressionException from makeColor or
     * forPixel passes through unchanged.
     */
    protected Expression createColor(Environment env, GraphicsContext gc,
                              Expression a1, Expression a2, Expression a3,
                              Expression a4)
      throws ExpressionException
    {
        // Will throw ArgumentException if invalid.
        try
        {
            // Any ArgumentException from makeColor or forPixel is rethrown with graphics.color's
            // range message, and the original text is dropped.
            ColorChangeExpression cce = ColorChangeExpression.forPixel(
                                  GraphicsContext.makeColor(env, a1, a2, a3, a4));
            // The child is added only after the color has been built, so a failed color leaves the
            // context unchanged. The same object is returned to the caller.
            gc.addChild(cce);
            return cce;
        }
        catch (ArgumentException ae)
        {
            throw new ArgumentException("graphics.color:  Invalid color.  " +
                                        "Value must be between 0.0 and 1.0 inclusive.", this);
        }
    }



    protected Expression doMethod(Environment env, Expression target,
                                  Expression a1, Expression a2, Expression a3,
                                  Expression a4)
      throws ExpressionException
    {
      return (createColor(env, (GraphicsContext)target, a1, a2, a3, a4));
    }
}
