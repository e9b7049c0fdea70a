/*
 * doMethod casts the receiver, and getDimensions builds the pair from its image field, converting
 * each side to a dimensionless integer with DimensionlessUnitValue.ofInt.
 */
package calrira.graphics;

import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.function.ThisMethodFunction;

/**
 * Returns an array [width,height] of the image.
 */
class ImageDimensionsFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageDimensionsFunction(ImageExpression.FunctionSet fs, boolean immediate) {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression getDimensions(Environment env, ImageExpression it) throws ExpressionException, SecurityException {
        // Children are added width first, so index 0 holds the width and index 1 the height;
        // reordering would swap what callers read at each index.
        CompositeExpression result = new ArrayExpression(2);
        result.addChild(DimensionlessUnitValue.ofInt(it.image.getWidth()));
        result.addChild(DimensionlessUnitValue.ofInt(it.image.getHeight()));
        return result;
    }

    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return getDimensions(env, (ImageExpression) arg0);
    }

}
