/*
 * Implements img.gaussianBlur: the argument is read as a real number and passed with the image to
 * GraphicsUtils.gammaImage, and the result is wrapped in a new ImageExpression.
 */
package calrira.graphics;

import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

class GaussianBlurFunction extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    GaussianBlurFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression gaussianBlur(Environment env, ImageExpression img, Expression arg) throws ExpressionException, SecurityException {
        // The argument should be a real number.
        double d = 0;
        try {
            d = BuiltinFunctions.asDouble(arg);
        } catch (NotRealException e) {
            // The exception names this function rather than the argument; the formatted argument
            // appears in the message.
            throw new ArgumentException("img.gaussianBlur:  argument must be a real number.  Argument was " + env.format(arg), this);
        }

        try {
            return new ImageExpression(GraphicsUtils.gammaImage(img.image, d, env));
        } catch (LocaleException e) {
            System.err.println("Cannot do Gaussian blur on this platform: " + e);
        }

        return null;
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return gaussianBlur(env, (ImageExpression) arg0, arg1);
    }

}
