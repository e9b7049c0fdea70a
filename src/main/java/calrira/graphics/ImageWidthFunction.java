/*
 * doMethod casts the receiver to ImageExpression, and getWidth converts its image field's pixel
 * width with DimensionlessUnitValue.ofInt.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.function.ThisMethodFunction;

/**
 * Returns the width of the image.
 */
class ImageWidthFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageWidthFunction(ImageExpression.FunctionSet fs, boolean immediate) {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression getWidth(Environment env, ImageExpression it) throws ExpressionException, SecurityException {
        return DimensionlessUnitValue.ofInt(it.image.getWidth());
    }

    /**
     * A receiver that is not an ImageExpression throws ClassCastException here.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return getWidth(env, (ImageExpression) arg0);
    }
}
