/*
 * Splits the image into channels with GraphicsUtils.imageToChannels and returns them, in the order
 * that method gives, as the children of a new array expression.
 */
package calrira.graphics;

import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.ComplexMatrix;
import calrira.function.ThisMethodFunction;

class ImageTilesToListFunction extends ThisMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageTilesToListFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression toChannels(Environment env, ImageExpression it) throws ExpressionException, SecurityException {
        ComplexMatrix[] channels = GraphicsUtils.imageToChannels(it.getImage());

        CompositeExpression resultList = new ArrayExpression(4);
        // Every element of channels is added in index order, whatever the array's length.
        for (int i = 0; i < channels.length; i++) {
            resultList.addChild(channels[i]);
        }
        return resultList;
    }

    /**
     * A receiver that is not an ImageExpression throws ClassCastException here.
     */
    protected Expression doMethod(Environment env, Object arg0) throws ExpressionException {
        return toChannels(env, (ImageExpression) arg0);
    }
}
