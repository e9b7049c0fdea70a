/*
 * Sends an image to a scaled print job. After the print permission check, the argument is read as
 * a unit, wrapped in a ScaledObject and passed with the image's graphics to the view factory's
 * "ScalingTranslatingPrinter" view.
 */
package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;
import calrira.units.Unit;

class ScalingPrinterFunction extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    ScalingPrinterFunction(ImageExpression.FunctionSet fs, boolean immediate) throws ArgumentException, ExpressionException3 {
        super(immediate);
        this.functionSet = fs;
    }

    protected Expression printScaled(Environment env, ImageExpression it, Expression scaleArg) throws ExpressionException, SecurityException {
        // If this check throws, nothing after it runs, so a refusal is reported even when the
        // scale argument is invalid.
        env.getSecurityHelper().checkPrintPrinters();

        // There is no try here, so any exception from asUnit goes straight to the caller without
        // being turned into an ArgumentException.
        Unit scaleUnit = BuiltinFunctions.asUnit(scaleArg);
        ScaledObject so = new ScaledObject(scaleUnit);
        env.getGraphicsViewFactory().createView("ScalingTranslatingPrinter",
                it.getGraphics(), env, "Print Job", so);

        return VoidValue.VOID;
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return printScaled(env, (ImageExpression) arg0, arg1);
    }
}
