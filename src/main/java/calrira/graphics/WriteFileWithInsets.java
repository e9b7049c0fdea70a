/*
 * Renders the context's graphics to a named file, with an explicit width, height and inset. The
 * file is checked by the environment's security helper before anything is rendered. The arguments
 * are then packed into FrameArguments, and an ImageRenderer view is created to do the writing. The
 * format is not given, and the transparency flag is false. doMethod casts the target to
 * GraphicsContext and delegates to writeFileWithInsets.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.units.Unit;

import java.io.File;

class WriteFileWithInsets extends FourArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    WriteFileWithInsets(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws ExpressionException3, ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression writeFileWithInsets(Environment env, GraphicsContext gc,
                                             Expression a1, Expression a2,
                                             Expression a3, Expression a4)
      throws ExpressionException
    {
      // The filename must be a string expression. Null or any other value is rejected before any
      // file is touched.
      if ( !( a1 instanceof StringExpression))
        throw new ArgumentException("graphics.write[filename, format, width, height]:  First argument must be a filename.", this);

      String filename = ((StringExpression)a1).getText();
      // "-" is refused because this form has no format argument to choose an output kind. Only
      // real file paths get through.
      if (filename.equals("-"))
      {
          throw new ArgumentException("graphics.write[filename, width, height, insets]: " +
                                      " Filename \"-\" not allowed, as format to write is unspecified.  " +
                                      "Use writeFormat method instead and specify the file format.", this);
      }

      // The security check below runs before the inset is converted or any rendering begins, so a
      // refused path stops the call early.
      File f = new File(filename);

      // Always make sure we don't write to security-restricted files.
      env.getSecurityHelper().checkWriteFile(f);

      // Only the fourth argument is converted here. The width a2 and height a3 go to
      // FrameArguments unconverted for it to interpret.
      Unit insets = BuiltinFunctions.asUnit(a4);

      // A null format and a false transparency flag are passed along with the file, the context's
      // bounds and the environment.
      FrameArguments args;

      // Parse the graphics arguments here.
      args = new FrameArguments(f, null, a2, a3, insets, false, gc.getBounds(), env);

      // Writing happens when the view is created, with the context's graphics as the content. The
      // call itself always returns VOID.
      env.getGraphicsViewFactory().createView("ImageRenderer",
                                              gc.getGraphics(),
                                              env,
                                              "Calrira graphics",
                                              args);
      return VoidValue.VOID;
    }



    protected Expression doMethod(Environment env,
                                  Expression target,
                                  Expression a1, Expression a2,
                                  Expression a3, Expression a4)
      throws ExpressionException
    {
      return (writeFileWithInsets(env, (GraphicsContext)target, a1, a2, a3, a4));
    }
}
