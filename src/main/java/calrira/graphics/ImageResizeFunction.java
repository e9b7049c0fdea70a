/*
 * Each side is read as an int, and undef or a non-integer leaves it at 0. A 0 side is then derived
 * from the other to keep the aspect ratio, and the image is resized to the resulting pair.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 * Resize the image to widthArg, heightArg
 */
class ImageResizeFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ImageResizeFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression resize(Environment env, ImageExpression it, Expression widthArg, Expression heightArg) throws ExpressionException {
        // 0 marks a side that is still to be derived from the other.
        int w = 0;
        int h = 0;

        try {
            if (widthArg != UndefinedValue.INSTANCE) {
                w = BuiltinFunctions.asInt(widthArg);
            }
        } catch (ConformalityError ce) {
            // pass through
        }

        try {
            if (heightArg != UndefinedValue.INSTANCE) {
                h = BuiltinFunctions.asInt(heightArg);
            }
        } catch (ConformalityError ce) {
            // pass through
        }

        // Fails only when neither side is positive. A negative value next to a positive one passes
        // this check, and only an exact 0 is derived below.
        if (w <= 0 && h <= 0) {
            throw new ArgumentException("Invalid arguments to image.resize[" + env.format(widthArg) + ", " + env.format(heightArg) + "].  Arguments must both be positive integers, or one may be undef to allow preserving aspect ratio.", this);
        }

        CalriraImage image = it.getImage();

        // Example: a 200x100 image with h = 50 gives w = round(2.0 * 50) = 100.
        if (w == 0) {
            // fix the width-value, preserving aspect ratio.
            w = Math.round(((float) image.getWidth() / image.getHeight()) * h);
            if (w < 1) {
                w = 1;
            }
        }

        // Example: a 1000x10 image with w = 20 gives h = round(0.01 * 20) = 0, which the floor
        // below raises to 1.
        if (h == 0) {
            // fix the height-value, preserving aspect ratio.
            h = Math.round(((float) image.getHeight() / image.getWidth()) * w);
            if (h < 1) {
                h = 1;
            }
        }

        return new ImageExpression(it.getImage().resize(w, h));
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException {
        return resize(env, (ImageExpression) arg0, arg1, arg2);
    }

}
