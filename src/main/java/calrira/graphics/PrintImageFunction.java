/*
 * Prints an image at its natural size. It asks the environment's view factory for a
 * "ScalingTranslatingPrinter" view of the image's graphics node, titled "Print Job", and returns
 * VOID.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/** Print this image at its natural size. */
class PrintImageFunction extends ThisMethodFunction
{
  private final ImageExpression.FunctionSet functionSet;

  PrintImageFunction( ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID ) throws ExpressionException3
  {
        super( useObjectFunctionID );
        this.functionSet = functionSet;
  }

  protected Expression printImage( Environment env, ImageExpression img )
    throws ExpressionException, SecurityException {
    // Ensure this has security to print
    env.getSecurityHelper().checkPrintPrinters();

    ScaledObject so = new ScaledObject();

    // The security check runs first, so a refused print permission stops the call before any print
    // view is created; each job gets a fresh ScaledObject.
    env.getGraphicsViewFactory().createView(
          "ScalingTranslatingPrinter", img.getGraphics(), env, "Print Job", so);

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env, Object im )
       throws ExpressionException {
      return printImage( env, (ImageExpression)im );
  }
}
