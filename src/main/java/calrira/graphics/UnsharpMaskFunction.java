/*
 * Implements img.unsharpMask[radius,strength]: both arguments are read as reals and passed with
 * the image to GraphicsUtils.mixImage, whose result is wrapped in a new ImageExpression. A
 * LocaleException is printed to standard error and null is returned.
 */
package calrira.graphics;

import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class UnsharpMaskFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    UnsharpMaskFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression unsharpMask(Environment env, ImageExpression img, Expression radiusArg, Expression strengthArg) throws ExpressionException, SecurityException {
        // Both arguments should be real numbers.
        double radius = 0;
        double strength = 0;
        // One try covers both conversions, so a bad radius stops before strength is read. Either
        // failure gives the same message, quoting both arguments.
        try {
            radius = BuiltinFunctions.asDouble(radiusArg);
            strength = BuiltinFunctions.asDouble(strengthArg);
        } catch (NotRealException e) {
            throw new ArgumentException("img.unsharpMask:  arguments must be a real number.  Arguments were [" + env.format(radiusArg) + ", " + env.format(strengthArg) + "]", this);
        }

        try {
            return new ImageExpression(GraphicsUtils.mixImage(img.image, radius, strength, env));
        } catch (LocaleException e) {
            System.err.println("Cannot do unsharp mask on this platform: " + e);
        }

        return null;
    }

    /**
     * arg1 is the radius and arg2 the strength.
     */
    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException {
        return unsharpMask(env, (ImageExpression) arg0, arg1, arg2);
    }
}
