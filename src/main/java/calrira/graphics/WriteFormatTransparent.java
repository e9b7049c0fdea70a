/*
 * Renders the context's graphics with a transparent background, to a file or to standard output,
 * in an explicitly named format. The first argument is a path, or "-" for a stream. The second
 * names the format, and the third and fourth give width and height. The target is checked and
 * resolved, then packed with the context's bounds into FrameArguments, and finally handed to an
 * ImageRenderer view. doMethod casts the target to GraphicsContext and delegates to
 * writeFormatTransparent.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.FourArgMethodFunction;

import java.io.File;
import java.io.OutputStream;

class WriteFormatTransparent extends FourArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    WriteFormatTransparent(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws ArgumentException, ExpressionException3
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression writeFormatTransparent(Environment env, GraphicsContext gc,
                                                Expression a1, Expression a2,
                                                Expression a3, Expression a4)
      throws ExpressionException, SecurityException
    {
      if ( !( a1 instanceof StringExpression))
        throw new ArgumentException("graphics.writeFormatTransparent[filename, format, width, height]:  First argument must be a filename.", this);

      // Get either the OutputStream or the File.
      Object f = null;
      String filename = ((StringExpression)a1).getText();
      // With "-", output goes to the output manager's raw stream when one exists, and to
      // System.out otherwise. No security check is made for a stream target.
      if (filename.equals("-"))
      {
          OutputStream os = env.getOutputManager().getRawOutputStream();
          if (os != null)
              f = os;
          else
              f = System.out;
      }
      else
      {
          // A real path is wrapped as a File and checked for writing before the format argument is
          // looked at. A bad format is therefore reported only after the path passes the check.
          f = new File(filename);
          // Always make sure we don't write to security-restricted files.
          env.getSecurityHelper().checkWriteFile((File)f);
      }


      // The format must be a string expression. It is passed on as text, and FrameArguments
      // receives it along with either a stream or a File.
      if ( !( a2 instanceof StringExpression))
        throw new ArgumentException("graphics.writeFormatTransparent[filename, format, width, height]:  Second argument must be a string indicating a format.", this);
      String format = ((StringExpression)a2).getText();

      FrameArguments args;

      // Parse the graphics arguments here.
      args = new FrameArguments(f, format, a3, a4, null, true, gc.getBounds(), env);

      // Creating the ImageRenderer view performs the write. The method returns VOID whether the
      // target was a file or a stream.
      env.getGraphicsViewFactory().createView("ImageRenderer",
                                              gc.getGraphics(),
                                              env,
                                              "Calrira graphics",
                                              args);
      return VoidValue.VOID;
    }



    protected Expression doMethod(Environment env, Expression target, Expression a1, Expression a2, Expression a3, Expression a4)
      throws ExpressionException
    {
      return (writeFormatTransparent(env, (GraphicsContext)target, a1, a2, a3, a4));
    }
}
