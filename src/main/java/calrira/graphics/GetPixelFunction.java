/*
 * Backs the getPixel[x,y] method on image expressions. doMethod casts the receiver to
 * ImageExpression and passes it to getPixel, which converts both arguments to ints. It then reads
 * the packed pixel from the wrapped image and turns it into RGBA numbers through GraphicsUtils.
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

/**
 * Method function that returns the pixel at [x,y] of an image expression.
 */
class GetPixelFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    GetPixelFunction(final ImageExpression.FunctionSet argFunctionSet, final boolean isTraced) throws LocaleException, ArgumentException {
        super(isTraced);
        functionSet = argFunctionSet;
    }

    protected Expression getPixel(final Environment env, final ImageExpression image, final Expression xExpr, final Expression yExpr)
          throws ExpressionException, SecurityException {

        try {
            int x = BuiltinFunctions.asInt(xExpr);
            int y = BuiltinFunctions.asInt(yExpr);
            return GraphicsUtils.toRgbaNumbers(image.image.getPixelPacked(x, y));
        } catch (ConformalityError ce) {
            throw new ArgumentException("CalriraImageExpression:  Arguments to getPixel[x,y] must be integers.", xExpr);
        }       
    }

    protected Expression doMethod(final Environment env, final Expression imageExpr, final Expression xExpr, final Expression yExpr)
          throws ExpressionException {

        return getPixel(env, (ImageExpression) imageExpr, xExpr, yExpr);
    }
}
