/*
 * Writes one pixel from four integer channels. doMethod casts the receiver and hands its last four
 * arguments on in order as red, green, blue and alpha. setPixelInt converts all six arguments to
 * ints, packs the channels with GraphicsUtils.packArgb and stores the result with setPixelPacked,
 * then returns VOID.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.VoidValue;
import calrira.function.AbstractSixArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 *  Set the four byte values of a pixel with the
 *  method setPixelInt[x, y, r, g, b, a].
 */
class SetPixelIntFunction extends  AbstractSixArgMethodFunction {
  private final ImageExpression.FunctionSet functionSet;


  SetPixelIntFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID) throws LocaleException, ArgumentException
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression setPixelInt( Environment env,
    ImageExpression img, Expression xArg, Expression yArg, Expression rArg,
                                   Expression gArg, Expression bArg,
                    Expression aArg )
    throws ExpressionException, SecurityException {
    try {
      int x = BuiltinFunctions.asInt(xArg);
      int y = BuiltinFunctions.asInt(yArg);

      // All conversions finish before setPixelPacked runs, so any bad argument leaves the image
      // unchanged.
      int pixel = GraphicsUtils.packArgb( BuiltinFunctions.asInt(rArg),
                                          BuiltinFunctions.asInt(gArg),
                                          BuiltinFunctions.asInt(bArg),
                                          BuiltinFunctions.asInt(aArg) );

      img.image.setPixelPacked(x, y, pixel);

    } catch(ConformalityError e) {
      // A failed integer conversion, whether of a coordinate or a channel, is reported against the
      // x argument.
      throw new ArgumentException(
        "CalriraImageExpression:  Arguments to setPixelInt[x,y,r,g,b,a] must be integers.",
        xArg );
    }

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env,
         Expression im, Expression x, Expression y, Expression a,
         Expression b, Expression c, Expression d )
     throws ExpressionException
  {
    // Parameters a, b, c and d here are red, green, blue and alpha, in that order.
    return setPixelInt(env, (ImageExpression)im, x, y, a, b, c, d);
  }
    }
