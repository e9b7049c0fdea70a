/*
 * Renders a ComplexArray2D as an image at its own size. doMethod casts the receiver, and toImage
 * reads its row and column counts and passes them to GraphicsUtils.complexArrayToImage, wrapping
 * the result in an ImageExpression.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.graphics.GraphicsUtils;
import calrira.graphics.ImageExpression;

class ComplexArray2DToImage extends ThisMethodFunction {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DToImage(final ComplexMatrix.MethodTable owner, final boolean isSpecial) throws LocaleException {
        super(isSpecial);
        this.owner = owner;
      }
    
      protected Expression toImage(final Environment environment, final ComplexMatrix arg) throws LocaleException {
          // Rows give the height and columns the width. getColumnCount reads only the first row,
          // so a matrix with no rows fails here.
          final int h = arg.getRowCount();
          final int w = arg.getColumnCount();
          
          return (new ImageExpression(
            GraphicsUtils.complexArrayToImage(arg, w, h, environment)));
        }
        


          protected Expression doMethod(final Environment environment, final Object other) throws ExpressionException {
            return toImage(environment, (ComplexMatrix) other);
          }
        }
