/*
 * Turns a color-change expression into a background-color change and appends it to a graphics
 * context. The new expression is also returned, so the caller holds the same object the context
 * will draw. doMethod is the dispatch entry: it casts the target to GraphicsContext and hands off
 * to backgroundColorOf.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.SymbolFunctionAdapter;

class BackgroundColorOf extends SymbolFunctionAdapter
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    BackgroundColorOf(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }

    protected Expression backgroundColorOf(Environment env,
                GraphicsContext gc, Expression a)
      throws ExpressionException
    {
      // Only a ColorChangeExpression has a color to reuse. Any other argument, null included,
      // fails with an ArgumentException before the context is touched.
      if ( !(a instanceof ColorChangeExpression))
        throw new ArgumentException("graphics.backgroundColor:  Argument to backgroundColor[x] must be a ColorChangeExpression.", this);

      // The color is read from the argument as it is. The background change is built from it
      // through getInstance rather than by direct construction.
      CalriraColor cpc = ((ColorChangeExpression)a).getColor();
      BackgroundColorChangeExpression bcce = BackgroundColorChangeExpression.getInstance(cpc);
      gc.addChild(bcce);

      return bcce;
    }



    protected Expression doMethod(Environment env, Expression target, Expression a1)
      throws ExpressionException
    {
      return (backgroundColorOf(env, (GraphicsContext)target, a1));
    }
}
