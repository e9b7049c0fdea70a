/*
 * Writes one pixel from a color object. doMethod casts the receiver and passes x, y and the color
 * to setPixelColor, which converts the coordinates, checks the color's type, takes its packed
 * value and stores it with setPixelPacked, then returns VOID.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 *  Set pixel via Calrira color object: setPixel[x, y, color]
 */
class SetPixelColorFunction extends  AbstractThreeArgMethodFunction {
  private final ImageExpression.FunctionSet functionSet;

  SetPixelColorFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID) throws LocaleException, ArgumentException
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression setPixelColor( Environment env, ImageExpression img,
        Expression xArg, Expression yArg, Expression colorArg )
    throws ExpressionException, SecurityException {
    try {
      int x = BuiltinFunctions.asInt(xArg);
      int y = BuiltinFunctions.asInt(yArg);
      // Coordinates are converted before this type check, so a non-integer coordinate is reported
      // even when the color is also wrong. This ArgumentException is not a ConformalityError, so
      // it passes the catch below unchanged.
      if (!(colorArg instanceof ColorChangeExpression))
         throw new ArgumentException("CalriraImageExpression:  Third argument to setPixel[x,y,color] must be a color object.", xArg);

      ColorChangeExpression colorExpr = (ColorChangeExpression)colorArg;
      int packed = colorExpr.getColor().getPacked();

      // Nothing is written unless every check above has passed.
      img.image.setPixelPacked(x, y, packed);

    } catch(ConformalityError e) {
      throw new ArgumentException(
        "CalriraImageExpression:  The first two arguments to setPixel[x,y,color] must be integers.",
        xArg );
    }

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env,
       Expression im, Expression x, Expression y, Expression c )
     throws ExpressionException
  {
    return setPixelColor(env, (ImageExpression)im, x, y, c);
  }
}
