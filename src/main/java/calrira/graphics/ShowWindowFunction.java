/*
 * Opens a window that shows an image at scale one, with ShowOptions holding the image's pixel
 * width and height and autoSize on, and returns the view created by the environment's view
 * factory.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.function.ThisMethodFunction;
import calrira.units.SimpleUnit;

/**
* Display this image, sized according to its natural size.
*/

class ShowWindowFunction extends  ThisMethodFunction {
  private final ImageExpression.FunctionSet functionSet;


  ShowWindowFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID ) throws ExpressionException3
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression showWindow( Environment env, ImageExpression img )
    throws ExpressionException, SecurityException
  {
    ShowOptions cfg = new ShowOptions();
    cfg.scale = SimpleUnit.ONE;
    cfg.width   = new Integer(img.image.getWidth());
    cfg.height  = new Integer(img.image.getHeight());
    cfg.autoSize = true;

    // The title is the image's source followed by " - Calrira"; ShowTitledFunction is the variant
    // that takes a title argument instead.
    String title = img.image.getSource() + " - Calrira";
    return env.getGraphicsViewFactory().createView(img.getGraphics(),
      env, title, cfg );
  }

  protected Expression doMethod( Environment env, Object im )
     throws ExpressionException
  {
    return showWindow( env, (ImageExpression)im );
  }
}
