/*
 * Computes the area-weighted average color of an image over a rectangle given in real pixel
 * coordinates, and returns red, green, blue and alpha as four fractions in an array. doMethod
 * casts the receiver and passes the four bounds to averagePixels. averagePixels orders the bounds,
 * finds the covered pixel range and how much of each edge pixel lies inside, then sums every
 * channel weighted by that coverage. ImageExpression registers this function as "averagePixels"
 * only in tables built with useObjectFunctionID true.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.DimensionlessUnitValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.core.AbstractRationalException;
import calrira.core.CalriraNumber;
import calrira.core.NumberMath;
import calrira.core.Real;

/**
 *  Get the average value of the pixels in a region.
 */
class AveragePixelsFunction extends  FourArgMethodFunction {
  private final ImageExpression.FunctionSet functionSet;


  AveragePixelsFunction(ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID) throws LocaleException, ArgumentException
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression averagePixels( Environment env, ImageExpression img,
                Expression left, Expression top, Expression right,
                Expression bottom )
    throws ExpressionException, SecurityException
  {
    // A failed conversion in asReal surfaces as AbstractRationalException, which is caught at the
    // end and reported as an argument error.
    try {
      Real realLeft = BuiltinFunctions.asReal(left);
      Real realTop = BuiltinFunctions.asReal(top);
      Real realRight = BuiltinFunctions.asReal(right);
      Real realBottom = BuiltinFunctions.asReal(bottom);

      // Swap so that left <= right and top <= bottom
      if (NumberMath.compare(realLeft, realRight) > 0) {
         Real temp = realLeft;
         realLeft = realRight;
         realRight = temp;
      }

      if (NumberMath.compare(realTop, realBottom) > 0) {
         Real temp = realTop;
         realTop = realBottom;
         realBottom = temp;
      }

      // Get other representations of these
      CalriraNumber fnLeft = NumberMath.ceil(realLeft);
      // Ceilings of the low edges and floors of the high edges measure how much of each edge pixel
      // is covered, while the opposite roundings locate the edge pixels themselves.
      CalriraNumber fnTop = NumberMath.ceil(realTop);
      CalriraNumber floorRight = NumberMath.floor(realRight);
      CalriraNumber floorBottom = NumberMath.floor(realBottom);
      CalriraNumber floorLeft = NumberMath.floor(realLeft);
      CalriraNumber floorTop = NumberMath.floor(realTop);
      CalriraNumber ceilRight = NumberMath.ceil(realRight);
      CalriraNumber ceilBottom = NumberMath.ceil(realBottom);

      // Get pixel coordinates of the corners
      int leftPixel = floorLeft.intValue();
      // Right and bottom are exclusive edges, so the last pixel is one below their ceiling: right
      // 2.5 gives ceiling 3 and last pixel 2, and right 3.0 also gives last pixel 2.
      int rightPixel = ceilRight.intValue() - 1;
      int topPixel = floorTop.intValue();
      int bottomPixel = ceilBottom.intValue() - 1;

      // Get fractions of the edge pixels.
      double fractionLeft = NumberMath.subtract2(fnLeft,
           realLeft).toDouble();
      // A zero fraction means the edge lies on a pixel boundary, so the edge pixel is fully
      // covered: left 1.0 gives 1-1=0, which becomes 1.0, while left 0.5 gives 0.5.
      if (fractionLeft == 0.0)
         fractionLeft = 1.0;

      double fractionRight = NumberMath.subtract2(realRight,
           floorRight).toDouble();
      if (fractionRight == 0.0)
         fractionRight = 1.0;

      double fractionTop = NumberMath.subtract2(fnTop,
           realTop).toDouble();
      if (fractionTop == 0.0)
         fractionTop = 1.0;

      double fractionBottom = NumberMath.subtract2(realBottom,
           floorBottom).toDouble();

      if (fractionBottom == 0.0)
         fractionBottom = 1.0;

      // Sum up all weighted pixel values.
      double weightSum = 0.0;
      double redSum = 0.0;
      double greenSum = 0.0;
      double blueSum = 0.0;
      double alphaSum = 0.0;

      // For one axis with left 0.5 and right 2.5, this loop visits pixels 0 to 2 with weights 0.5,
      // 1 and 0.5, which sum to the width 2.
      for (int x=leftPixel; x<=rightPixel; x++) {
         double xweight = 1.0;
         if (x == leftPixel)
            xweight = fractionLeft;
         // Subtracting the uncovered part, instead of assigning the fraction, handles a region
         // that lies inside one pixel: left 0.2 and right 0.7 give pixel 0 the weight 0.8-0.3=0.5.
         if (x == rightPixel)
            xweight -= (1.0 - fractionRight);

         for (int y=topPixel; y<=bottomPixel; y++) {
            double yweight = 1.0;
            if (y == topPixel)
               yweight = fractionTop;
            if (y == bottomPixel)
               yweight -= (1.0 - fractionBottom);

            double weight = yweight * xweight;

            // Pixels are packed ARGB, with alpha in bits 24-31, red in 16-23, green in 8-15 and
            // blue in 0-7, each from 0 to 255.
            int pixel = img.image.getPixelPacked(x, y);

            weightSum += weight;
            redSum   += weight * ( (pixel >>> 16) & 0xff);
            greenSum += weight * ( (pixel >>>  8) & 0xff);
            blueSum  += weight * (  pixel         & 0xff);
            alphaSum += weight * ( (pixel >>> 24) & 0xff);
         }
      }

      // Construct final array of averages, divide through by total weight
      // and 255 to get a number between 0 and 1.
      CompositeExpression result = new ArrayExpression(4);
      // Dividing by the total weight gives the mean channel value from 0 to 255, and dividing by
      // 255 turns it into a fraction; min caps each result at 1.
      result.addChild(DimensionlessUnitValue.ofDouble(Math.min((redSum/weightSum/255.0),1.0)));
      result.addChild(DimensionlessUnitValue.ofDouble(Math.min((greenSum/weightSum/255.0),1.0)));
      result.addChild(DimensionlessUnitValue.ofDouble(Math.min((blueSum/weightSum/255.0),1.0)));
      result.addChild(DimensionlessUnitValue.ofDouble(Math.min((alphaSum/weightSum/255.0),1.0)));
      return result;

    } catch (AbstractRationalException ne) {
      throw new ArgumentException(
        "CalriraImageExpression:  Arguments to averagePixels[left, top, right, bottom] must be dimensionless" +
                                  " numbers.",
                                  this);
    }
  }

  protected Expression doMethod( Environment env,
        Expression im, Expression left, Expression top, Expression right,
        Expression bottom )
     throws ExpressionException
  {
    return averagePixels(env, (ImageExpression)im, left, top, right, bottom);
  }
    }
