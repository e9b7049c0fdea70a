/*
 * Implements getPixelInt[x,y]: both coordinates are read as ints, and GraphicsUtils.toRgbaBytes
 * turns the packed pixel at that point into the returned expression.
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

class ImagePixelIntFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImagePixelIntFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException, ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression getPixelInt(Environment env, ImageExpression img, Expression xArg, Expression yArg) throws ExpressionException, SecurityException {
        try {
            // x is converted before y, so a bad x is reported before y is looked at. Coordinates
            // are not range-checked here.
            int x = BuiltinFunctions.asInt(xArg);
            int y = BuiltinFunctions.asInt(yArg);
            return GraphicsUtils.toRgbaBytes(img.image.getPixelPacked(x, y));
        } catch (ConformalityError ce) {
            throw new ArgumentException("CalriraImageExpression:  Arguments to getPixelInt[x,y] must be integers.", xArg);
        }
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException {
        return getPixelInt(env, (ImageExpression) arg0, arg1, arg2);
    }
}
