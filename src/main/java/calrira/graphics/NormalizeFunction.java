/*
 * Implements normalize on an image: GraphicsUtils.normalizeImage produces a new image, which is
 * wrapped in an ImageExpression. A LocaleException is printed to standard error and makes the
 * method return null.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.ThisMethodFunction;

class NormalizeFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    NormalizeFunction(ImageExpression.FunctionSet fs, boolean immediate) {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression normalize(Environment env, ImageExpression img) throws ExpressionException, SecurityException {
        try {
            return new ImageExpression(GraphicsUtils.normalizeImage(img.image, env));
        } catch (LocaleException e) {
            System.err.println("Cannot do normalize on this platform: " + e);
        }

        return null;
    }

    /**
     * A receiver that is not an ImageExpression throws ClassCastException here.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return normalize(env, (ImageExpression) arg0);
    }
}
