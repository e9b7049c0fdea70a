/*
 * Writes one pixel from real-valued red, green, blue and alpha. doMethod casts the receiver and
 * forwards its arguments in order to setPixelReal. setPixelReal converts the coordinates to ints
 * and the channels to doubles, packs them with GraphicsUtils.packArgbFraction and stores the word
 * with setPixelPacked, then returns VOID. It is registered under setPixel alongside the
 * five-argument and color forms.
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
import calrira.function.AbstractSixArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 *  Set the RGBA pixel values from real-valued components.
 */
class SetPixelRealFunction extends  AbstractSixArgMethodFunction {
  private final ImageExpression.FunctionSet functionSet;

  SetPixelRealFunction( ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID) throws LocaleException, ArgumentException
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression setPixelReal( Environment env, ImageExpression img,
    Expression xArg, Expression yArg, Expression rArg, Expression gArg,
    Expression bArg, Expression aArg )
    throws ExpressionException, SecurityException {
    try {
      int x = BuiltinFunctions.asInt(xArg);
      int y = BuiltinFunctions.asInt(yArg);

      // The channels reach packArgbFraction as fractions, not as the 0-255 integers that
      // setPixelInt takes. Every conversion precedes the write, so a rejected call leaves the
      // image unchanged.
      int pixel = GraphicsUtils.packArgbFraction( BuiltinFunctions.asDouble(rArg),
                                                  BuiltinFunctions.asDouble(gArg),
                                                  BuiltinFunctions.asDouble(bArg),
                                                  BuiltinFunctions.asDouble(aArg) );

      img.image.setPixelPacked(x, y, pixel);

    } catch(ConformalityError e) {
      // A ConformalityError is reported as a coordinate problem and a NotRealException as a
      // channel problem; both are attached to the x argument.
      throw new ArgumentException(
        "CalriraImageExpression:  The first two arguments to setPixel[x,y,r,g,b,a] must be integers.",
        xArg );
    } catch(NotRealException e) {
      throw new ArgumentException(
        "CalriraImageExpression:  Arguments to setPixel[x,y,r,g,b,a] must be real numbers",
        xArg );
    }

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env, Expression im,
        Expression x, Expression y, Expression a,
        Expression b, Expression c, Expression d )
     throws ExpressionException
  {
    return setPixelReal(env, (ImageExpression)im, x, y, a, b, c, d);
  }
}
