/*
 * Converts an image to a complex array via GraphicsUtils.imageToComplexArrayShifted, with the
 * argument evaluated as a condition to choose the shifted flag. The helper's result is returned as
 * it is, not wrapped in an ImageExpression.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.SymbolFunctionAdapter;

class ImageFromLogFunction extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    ImageFromLogFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression fromLog(Environment env, ImageExpression it, Expression sArg) throws ExpressionException, SecurityException {
        // The try covers both calls, so an ExpressionException from the conversion, as well as one
        // from the condition, is reported as a non-boolean argument.
        try {
            boolean shifted = ConditionEvaluator.isTrue(env, sArg);
            return GraphicsUtils.imageToComplexArrayShifted(it.getImage(), shifted);
        } catch (ExpressionException e) {
            throw new ArgumentException("toComplexArrayFromLog: " + env.format(sArg) + " is not of type boolean.", this);
        }
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return fromLog(env, (ImageExpression) arg0, arg1);
    }
}
