/*
 * Renders the context's graphics to a named file with a transparent background, at a given width
 * and height, plus an inset taken from the fourth argument. The filename is type-checked, "-" is
 * refused, and the File is checked by the environment's security helper. The inset is then
 * converted to a unit, and everything is passed with the context's bounds into FrameArguments for
 * an ImageRenderer view. doMethod casts the target to GraphicsContext and delegates to
 * writeTransparentFileWithInsets.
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

class WriteTransparentFileWithInsets extends FourArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    WriteTransparentFileWithInsets(GraphicsContext.GraphicsFunctions functionLibrary,
                                   boolean lazy)
      throws ExpressionException3, ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression writeTransparentFileWithInsets(Environment env, GraphicsContext gc,
                                                        Expression a1,
                                                        Expression a2,
                                                        Expression a3,
                                                        Expression a4)
      throws ExpressionException
    {
      // A non-string filename, null included, is rejected before anything else is evaluated.
      if ( !( a1 instanceof StringExpression))
        throw new ArgumentException("graphics.writeTransparent[filename, width, height, insets]:  First argument must be a filename.", this);

      String filename = ((StringExpression)a1).getText();
      // "-" is refused because no format is given to say how a stream should be written. Only a
      // path to a file is accepted here.
      if (filename.equals("-"))
      {
          throw new ArgumentException("graphics.writeTransparent[filename, width, height, insets]: " +
                                      " Filename \"-\" not allowed, as format to write is unspecified.  " +
                                      "Use writeFormat method instead and specify the file format.", this);
      }

      // The path is checked for writing before the inset is converted. A refused path therefore
      // fails even when the fourth argument is also invalid.
      File f = new File(filename);

      // Always make sure we don't write to security-restricted files.
      env.getSecurityHelper().checkWriteFile(f);

      // The fourth argument must convert to a unit. It is used as the inset around the image,
      // while width and height remain unparsed expressions.
      Unit insets = BuiltinFunctions.asUnit(a4);

      // The format is null and the transparency flag is true. This combination, together with a
      // converted inset, is what sets this form apart from the three-argument transparent writer.
      FrameArguments args;

      // Parse the graphics arguments here.
      args = new FrameArguments(f, null, a2, a3, insets, true, gc.getBounds(),
                                env);

      // Rendering and writing happen inside the view creation, using the context's graphics.
      // Nothing is returned but VOID.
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
      return (writeTransparentFileWithInsets(env, (GraphicsContext)target, a1, a2, a3, a4));
    }
}
