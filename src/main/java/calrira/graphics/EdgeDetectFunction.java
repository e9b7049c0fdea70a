/*
 * Implements edgeDetect on an image: the receiver goes through GraphicsUtils.transformImage and
 * the result is wrapped in a new ImageExpression. A LocaleException is printed to standard error
 * and null is returned.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.ThisMethodFunction;

class EdgeDetectFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    EdgeDetectFunction(ImageExpression.FunctionSet fs, boolean immediate) {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression edgeDetect(Environment env, ImageExpression img) throws ExpressionException, SecurityException {
        try {
            return new ImageExpression(GraphicsUtils.transformImage(img.image, env));
        } catch (LocaleException e) {
            System.err.println("Cannot do edge detect on this platform: " + e);
        }

        return null;
    }

    /**
     * The cast assumes the receiver is an ImageExpression; any other object throws
     * ClassCastException.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return edgeDetect(env, (ImageExpression) arg0);
    }
}
