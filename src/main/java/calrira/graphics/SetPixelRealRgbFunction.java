/*
 * Writes one pixel from real-valued red, green and blue with alpha fixed at full. doMethod casts
 * the receiver and forwards x, y, r, g and b to setPixelReal. setPixelReal converts the
 * coordinates to ints and the channels to doubles, packs them with GraphicsUtils.packArgbFraction
 * and stores the word with setPixelPacked, then returns VOID.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FiveArgumentFunction;

/**
 *  Set the RGB pixel values from real-valued components, with
 *  alpha set to 1.
 */
class SetPixelRealRgbFunction extends  FiveArgumentFunction {
  private final ImageExpression.FunctionSet functionSet;

  SetPixelRealRgbFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID ) throws LocaleException, ArgumentException
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression setPixelReal( Environment env,
    ImageExpression img, Expression xArg, Expression yArg, Expression rArg,
                                    Expression gArg, Expression bArg )
    throws ExpressionException, SecurityException {
    try {
      int x = BuiltinFunctions.asInt(xArg);
      int y = BuiltinFunctions.asInt(yArg);

      // The fourth fraction, 1.0, is the alpha, so a pixel written this way is fully opaque
      // whatever it held before. Because every conversion precedes setPixelPacked, a rejected call
      // leaves the image unchanged.
      int pixel = GraphicsUtils.packArgbFraction( BuiltinFunctions.asDouble(rArg),
                                                  BuiltinFunctions.asDouble(gArg),
                                                  BuiltinFunctions.asDouble(bArg),
                                                  1.0 );

      img.image.setPixelPacked(x, y, pixel);

    } catch(ConformalityError e) {
      // A failed integer conversion of a coordinate and a non-real channel get separate messages,
      // and both are attached to the x argument.
      throw new ArgumentException(
        "CalriraImageExpression:  The first two arguments to setPixel[x,y,r,g,b] must be integers.",
        xArg );
    } catch(NotRealException e) {
      throw new ArgumentException(
        "CalriraImageExpression:  Arguments to setPixel[x,y,r,g,b] must be real numbers",
        xArg );
    }

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env,
       Expression im, Expression x, Expression y,
                               Expression r, Expression g, Expression b )
     throws ExpressionException
  {
    return setPixelReal(env, (ImageExpression)im, x, y, r, g, b);
  }
}
