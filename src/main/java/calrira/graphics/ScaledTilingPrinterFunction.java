/*
 * Sends an image to a scaled, tiled print job. After the print permission check, the scale is read
 * as a unit and the page counts across and down as ints. These are packed into a ScaledElement and
 * handed, with the image's graphics, to the view factory's "TilingPrinter" view. The method
 * returns VOID once the view is created.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class ScaledTilingPrinterFunction extends AbstractThreeArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ScaledTilingPrinterFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException, ExpressionException3 {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression printScaledTiled(Environment env, ImageExpression it, Expression wArg, Expression hArg, Expression scaleArg) throws ExpressionException, SecurityException {
        // The permission is checked before the try block so that a refusal propagates instead of
        // being reported as an argument error.
        env.getSecurityHelper().checkPrintPrinters();

        try {
            // The scale is converted first, so a bad scale unit is reported before the page counts
            // are read.
            Unit scaleUnits = BuiltinFunctions.asUnit(scaleArg);
            int horizontal = BuiltinFunctions.asInt(wArg);
            int vertical = BuiltinFunctions.asInt(hArg);
            ScaledElement tpe = new ScaledElement(horizontal, vertical, scaleUnits);
            env.getGraphicsViewFactory().createView("TilingPrinter",
                    it.getGraphics(), env, "Print Job", tpe);
            return VoidValue.VOID;
        } catch (ConformalityError ce) {
            throw new ArgumentException("img.printTiled:  page counts must be dimensionless integers.  Arguments were [" + env.format(wArg) + ", " + env.format(hArg) + "]", this);
        }
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2, Expression arg3) throws ExpressionException {
        return printScaledTiled(env, (ImageExpression) arg0, arg1, arg2, arg3);
    }
}
