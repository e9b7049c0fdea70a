/*
 * Returns the image's height as a dimensionless integer; doMethod casts the receiver to
 * ImageExpression and calls getHeight.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.function.ThisMethodFunction;

class ImageHeightFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageHeightFunction(ImageExpression.FunctionSet fs, boolean immediate) {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression getHeight(Environment env, ImageExpression it) throws ExpressionException, SecurityException {
        return DimensionlessUnitValue.ofInt(it.image.getHeight());
    }

    /**
     * A receiver that is not an ImageExpression throws ClassCastException here.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return getHeight(env, (ImageExpression) arg0);
    }
}
