/*
 * Renders the receiver image as text: the width argument is clamped to the image's own width, the
 * height follows the aspect ratio, and GraphicsUtils.toTextHalfBlocks turns the resized copy into
 * the returned StringConstant.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

/**
 * Returns a text rendering of the image, scaled to at most the given width.
 */
class AnsiImageFunction extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    AnsiImageFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    /**
     * Example: a 200x100 image asked for 80 gives height round(80 / 2.0) = 40. Asked for 500, min
     * keeps it at 200x100, so the image is never enlarged.
     */
    protected Expression ansi(Environment env, ImageExpression it, Expression widthArg) throws ExpressionException {
        try {
            int requestedWidth = BuiltinFunctions.asInt(widthArg);
            int imageWidth = it.getImage().getWidth();
            int width = Math.min(requestedWidth, imageWidth);
            int height = (int) Math.round(width / ((double) imageWidth / it.getImage().getHeight()));
            CalriraImage image = it.getImage().resize(width, height);
            String result = GraphicsUtils.toTextHalfBlocks(image, env);
            return new StringConstant(result);
        } catch (ConformalityError ce) {
            throw new ArgumentException("image.ANSI called with non-integer argument " + env.format(widthArg), widthArg);
        } catch (Throwable t) {
            return new StringConstant("Invalid image");
        }
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return ansi(env, (ImageExpression) arg0, arg1);
    }
}
