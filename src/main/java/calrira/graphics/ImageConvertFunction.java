/*
 * Wraps the result of GraphicsUtils.flipHorizontal on the receiver image in a new ImageExpression.
 * doMethod is the entry point: it casts the receiver and calls flipHorizontal.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.ThisMethodFunction;

class ImageConvertFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageConvertFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression flipHorizontal(Environment env, ImageExpression it) throws ExpressionException, SecurityException {
        return new ImageExpression(GraphicsUtils.flipHorizontal(it.getImage(), env));
    }

    /**
     * A receiver that is not an ImageExpression throws ClassCastException here.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return flipHorizontal(env, (ImageExpression) arg0);
    }
}
