/*
 * Renders the context's graphics to a named file with a transparent background, at a given width
 * and height. The filename is validated and security-checked first. The arguments are then packed
 * with the context's bounds into FrameArguments, with no format and no insets, and an
 * ImageRenderer view is created to write the image. doMethod casts the target to GraphicsContext
 * and delegates to writeTransparentFile.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;

import java.io.File;

class WriteTransparentFile extends AbstractThreeArgMethodFunction
{
    //-----------------------------------------------------------------------

    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    WriteTransparentFile(GraphicsContext.GraphicsFunctions f, boolean lazy)
      throws ExpressionException3, ArgumentException
    {
      super(lazy);
      functionLibrary = f;
    }


    protected Expression writeTransparentFile(Environment env, GraphicsContext gc, Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
      // Only a string expression is accepted as the filename. Any other argument throws before a
      // File is built.
      if ( !( a1 instanceof StringExpression))
        throw new ArgumentException("graphics.writeTransparent[filename, width, height]:  First argument must be a filename.", this);

      String filename = ((StringExpression)a1).getText();
      // "-" would mean a stream with no format to write it in, so it is refused. The stream case
      // is handled only by the form that takes a format.
      if (filename.equals("-"))
      {
          throw new ArgumentException("graphics.writeTransparent[filename, width, height]: " +
                                      " Filename \"-\" not allowed, as format to write is unspecified.  " +
                                      "Use writeFormatTransparent method instead and specify the file " +
                                      "format.", this);
      }

      // The File is built from the text exactly as given and checked for writing before any frame
      // arguments are parsed. A refusal stops the call before rendering.
      File f = new File(filename);

      // Always make sure we don't write to security-restricted files.
      env.getSecurityHelper().checkWriteFile(f);

      // A null format and null insets are passed, with true as the transparency flag. Width a2 and
      // height a3 go through unconverted.
      FrameArguments args;

      // Parse the graphics arguments here.
      args = new FrameArguments(f, null, a2, a3, null, true, gc.getBounds(),
                                env);

      // The image is written by creating the ImageRenderer view over the context's graphics, and
      // the call returns VOID.
      env.getGraphicsViewFactory().createView("ImageRenderer",
                                              gc.getGraphics(),
                                              env,
                                              "Calrira graphics",
                                              args);
      return VoidValue.VOID;
    }



    protected Expression doMethod(Environment env, Expression target, Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
      return (writeTransparentFile(env, (GraphicsContext)target, a1, a2, a3));
    }
}
