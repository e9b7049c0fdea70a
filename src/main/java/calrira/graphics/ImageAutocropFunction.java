/*
 * Implements autocrop on an image: the level argument is read as an int and handed with the image
 * and environment to ImageAutocrop.autocrop, whose result becomes a new ImageExpression.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

class ImageAutocropFunction extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    ImageAutocropFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException, ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression autocrop(Environment env, ImageExpression it, Expression levelArg0) throws ExpressionException, SecurityException {
        try {
            // Only conversion to int is checked here; a zero or negative count reaches
            // ImageAutocrop.autocrop unchanged.
            int levels = BuiltinFunctions.asInt(levelArg0);
            return new ImageExpression(ImageAutocrop.autocrop(it.getImage(), levels, env));
        } catch (ConformalityError ce) {
            throw new ArgumentException("CalriraImageExpression:  Argument to autocrop[levels=3] must be a positive integer.", levelArg0);
        }
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return autocrop(env, (ImageExpression) arg0, arg1);
    }
}
