/*
 * Sends an image to a tiled print job without a scale. After the print permission check, the page
 * counts across and down are read as ints into a two-argument ScaledElement. That element and the
 * image's graphics go to the "TilingPrinter" view, and VOID is returned.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class TilingPrinterFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    TilingPrinterFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ExpressionException3 {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression printTiled(Environment env, ImageExpression it, Expression wArg, Expression hArg) throws ExpressionException, SecurityException {
        // This check sits outside the try, so a refusal from it is not turned into an argument
        // error.
        env.getSecurityHelper().checkPrintPrinters();

        try {
            int horizontal = BuiltinFunctions.asInt(wArg);
            int vertical = BuiltinFunctions.asInt(hArg);
            ScaledElement tpe = new ScaledElement(horizontal, vertical);
            env.getGraphicsViewFactory().createView("TilingPrinter",
                    it.getGraphics(), env, "Print Job", tpe);
            return VoidValue.VOID;
        } catch (ConformalityError ce) {
            throw new ArgumentException("img.printTiled:  page counts must be dimensionless integers.  Arguments were [" + env.format(wArg) + ", " + env.format(hArg) + "]", this);
        }

    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException {
        return printTiled(env, (ImageExpression) arg0, arg1, arg2);
    }
}
