/*
 * Writes one pixel from integer red, green and blue. doMethod casts the receiver and forwards its
 * five arguments to setPixelInt. setPixelInt converts them to ints, packs the three channels with
 * GraphicsUtils.packRgb and stores the word with setPixelPacked, then returns VOID. It is
 * registered under the name setPixelInt alongside the six-argument form and differs from it only
 * in argument count.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FiveArgumentFunction;

/**
 *  Set the three byte values for red, green, and blue
 *  of a pixel with the method setPixelInt[x, y, r, g, b].
 */
class SetPixelIntRgbFunction extends  FiveArgumentFunction {
  private final ImageExpression.FunctionSet functionSet;

  SetPixelIntRgbFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID ) throws LocaleException, ArgumentException
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression setPixelInt( Environment env,
    ImageExpression img, Expression xArg, Expression yArg, Expression rArg,
                                   Expression gArg, Expression bArg )
    throws ExpressionException, SecurityException {
    try {
      int x = BuiltinFunctions.asInt(xArg);
      int y = BuiltinFunctions.asInt(yArg);

      // No alpha is passed in, so the stored word holds whatever packRgb puts there. Every
      // conversion runs before the write, so a bad argument leaves the pixel unchanged.
      int pixel = GraphicsUtils.packRgb( BuiltinFunctions.asInt(rArg),
                                         BuiltinFunctions.asInt(gArg),
                                         BuiltinFunctions.asInt(bArg) );

      img.image.setPixelPacked(x, y, pixel);

    } catch(ConformalityError e) {
      throw new ArgumentException(
        "CalriraImageExpression:  Arguments to setPixelInt[x,y,r,g,b] must be integers.",
        xArg );
    }

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env, Expression im,
        Expression x, Expression y, Expression a,
        Expression b, Expression c )
     throws ExpressionException
  {
    return setPixelInt(env, (ImageExpression)im, x, y, a, b, c);
  }
}
