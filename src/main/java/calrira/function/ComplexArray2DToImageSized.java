/*
 * Renders a ComplexArray2D as an image of a size the caller chooses. doMethod casts the receiver
 * and passes the two extra arguments to toImage. toImage converts them to int width and height and
 * calls GraphicsUtils.complexArrayToImage, wrapping the result in an ImageExpression.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.graphics.GraphicsUtils;
import calrira.graphics.ImageExpression;

class ComplexArray2DToImageSized extends AbstractTwoArgMethodFunction {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DToImageSized(final ComplexMatrix.MethodTable owner, final boolean isSpecial) throws LocaleException, ArgumentException {
        super(isSpecial);
        this.owner = owner;
      }
    
      protected Expression toImage(final Environment environment, final ComplexMatrix arg1, final Expression arg2, final Expression arg3) throws LocaleException, ArgumentException {
          try
          {
              // The arguments are taken in the order width, then height. A ConformalityError from
              // either asInt conversion is reported as an ArgumentException stating that integers
              // are required.
              final int w = BuiltinFunctions.asInt(arg2);
              final int h = BuiltinFunctions.asInt(arg3);
              
              return (new ImageExpression(
                  GraphicsUtils.complexArrayToImage(arg1, w, h, environment)));
          }
          catch (final ConformalityError err)
          {
              throw new ArgumentException("ComplexArray2D.toImage[w, h] requires integer arguments.", this);
          }
        }
        


          protected Expression doMethod(final Environment environment, final Expression other, final Expression other2, final Expression other3) throws ExpressionException {
            return toImage(environment, (ComplexMatrix) other, other2, other3);
          }
        }
