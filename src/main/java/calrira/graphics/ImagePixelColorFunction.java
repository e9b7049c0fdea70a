/*
 * Reads one pixel of an image and returns it as a color object. doMethod casts the receiver and
 * passes x and y to pixelAsColor, which converts them to ints, fetches the packed pixel and wraps
 * it in a ColorPalette for ColorChangeExpression.forPixel.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 *  Get the color of a pixel as a calrira 'color' object.
 */
class ImagePixelColorFunction extends  AbstractTwoArgMethodFunction {
  private final ImageExpression.FunctionSet functionSet;

  ImagePixelColorFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID) throws LocaleException, ArgumentException {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression pixelAsColor( Environment env, ImageExpression img,
                Expression xArg, Expression yArg )
    throws ExpressionException, SecurityException {
    try {
      int x = BuiltinFunctions.asInt(xArg);
      int y = BuiltinFunctions.asInt(yArg);

      int packed = img.image.getPixelPacked(x, y);

      return ColorChangeExpression.forPixel(new ColorPalette(packed));
    } catch(ConformalityError e) {
      // A non-integer coordinate raises ConformalityError, which is reported as an argument error
      // attached to the x argument even when y was at fault.
      throw new ArgumentException(
        "CalriraImageExpression:  Arguments to getPixelAsColor[x,y] must be integers.",
        xArg );
    }
  }

  protected Expression doMethod( Environment env,
                      Expression im, Expression x, Expression y )
     throws ExpressionException
  {
    return pixelAsColor(env, (ImageExpression)im, x, y);
  }
  }
