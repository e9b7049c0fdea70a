/*
 * Implements image.toBase64: the argument must be a string expression naming the format. Its text
 * is passed with the image to GraphicsUtils.toBase64, and the output is returned as a
 * StringConstant.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.io.IoExpressionException;
import calrira.function.SymbolFunctionAdapter;

class ImageToBase64Function extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    ImageToBase64Function(ImageExpression.FunctionSet fs, boolean immediate) throws IoExpressionException, LocaleException, ArgumentException, ExpressionException3 {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression toBase64(Environment env, ImageExpression it, Expression arg1) throws ExpressionException, SecurityException {
        // An argument that is not a StringExpression is rejected, with the exception naming this
        // function rather than the argument.
        if (!(arg1 instanceof StringExpression))
            throw new ArgumentException("Argument 1 to image.toBase64 should be a format string.", this);

        // The format text is not checked here; it goes to GraphicsUtils.toBase64 unchanged.
        String format = ((StringExpression) arg1).getText();
        return new StringConstant(GraphicsUtils.toBase64(it.image, format, env));
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return toBase64(env, (ImageExpression) arg0, arg1);
    }
}
