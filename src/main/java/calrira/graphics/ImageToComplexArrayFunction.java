/*
 * Converts the receiver image to a complex array through GraphicsUtils.imageToComplexArray and
 * returns that result directly, without wrapping it. doMethod casts the receiver and calls
 * toComplexArray.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.ThisMethodFunction;

class ImageToComplexArrayFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageToComplexArrayFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression toComplexArray(Environment env, ImageExpression it) throws ExpressionException, SecurityException {
        return GraphicsUtils.imageToComplexArray(it.getImage());
    }

    /**
     * A receiver that is not an ImageExpression throws ClassCastException here.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return toComplexArray(env, (ImageExpression) arg0);
    }
}
