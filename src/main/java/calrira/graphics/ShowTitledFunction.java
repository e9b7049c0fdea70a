/*
 * Opens a window that shows an image at scale one with a title the caller supplies. showTitled
 * fills ShowOptions with the image's pixel width and height and turns autoSize on. It then formats
 * the title argument through the environment and returns whatever view the environment's view
 * factory creates.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.function.SymbolFunctionAdapter;
import calrira.units.SimpleUnit;

/**
 *  Set the title of the window when we show this image on screen.
 */
class ShowTitledFunction extends  SymbolFunctionAdapter {
  private final ImageExpression.FunctionSet functionSet;

  ShowTitledFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID) throws ExpressionException3
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression showTitled( Environment env, ImageExpression img,
                                   Expression title )
    throws ExpressionException, SecurityException
  {
    ShowOptions cfg = new ShowOptions();
    cfg.scale = SimpleUnit.ONE;
    cfg.width   = new Integer(img.image.getWidth());
    cfg.height  = new Integer(img.image.getHeight());
    cfg.autoSize = true;
    // The title argument is formatted through the environment rather than required to be a string.
    cfg.title = env.format(title);

    return env.getGraphicsViewFactory().createView(img.getGraphics(),
      env, cfg.title, cfg );
  }

  protected Expression doMethod( Environment env,
       Expression im, Expression title ) throws ExpressionException
  {
    return showTitled( env, (ImageExpression)im, title );
  }
}
