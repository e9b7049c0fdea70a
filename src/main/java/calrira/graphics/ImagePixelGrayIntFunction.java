/*
 * Implements getPixelGrayInt[x,y]: both coordinates are read as ints and the packed pixel at that
 * point is fetched. GraphicsUtils.toGrayscale, called with 255 as its second argument, turns it
 * into a gray level, which is returned as a dimensionless integer.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.DimensionlessUnitValue;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class ImagePixelGrayIntFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImagePixelGrayIntFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException, ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression getPixelGrayInt(Environment env, ImageExpression img, Expression xArg, Expression yArg) throws ExpressionException, SecurityException {
        try {
            int x = BuiltinFunctions.asInt(xArg);
            int y = BuiltinFunctions.asInt(yArg);
            // Coordinates go to getPixelPacked with no range check here, so out-of-range values
            // are left to the image's own handling.
            int red = GraphicsUtils.toGrayscale(img.image.getPixelPacked(x, y), 255);
            return DimensionlessUnitValue.ofInt(red);
        } catch (ConformalityError ce) {
            throw new ArgumentException("CalriraImageExpression:  Arguments to getPixelGrayInt[x,y] must be integers.", xArg);
        }
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException {
        return getPixelGrayInt(env, (ImageExpression) arg0, arg1, arg2);
    }
}
