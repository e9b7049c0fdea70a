/*
 * Appends a translation to the receiving GraphicsContext's list, built from two offsets. doMethod
 * casts the receiver and calls translate. translate converts both offsets to units and passes them
 * to Transform.translation with the environment.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class TranslateFunction extends AbstractTwoArgMethodFunction {

    private final GraphicsContext.GraphicsFunctions library;

    TranslateFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException {
        super(isMethod);
        this.library = library;
    }

    protected Expression translate(Environment env, GraphicsContext eExprList,
                                 Expression arg1, Expression arg2) throws ExpressionException {

        try {
            // Both offsets are converted before any transform is built, so a bad second argument
            // leaves the list unchanged.
            Unit dx = BuiltinFunctions.asUnit(arg1);
            Unit dy = BuiltinFunctions.asUnit(arg2);

            eExprList.addChild(new TransformGraphicsExpression(Transform.translation(dx, dy, env)));
            return VoidValue.VOID;
        } catch (calrira.expr.ArgumentException ae) {
            // Only ArgumentException is caught and replaced with a usage message showing both
            // formatted arguments. Other ExpressionExceptions propagate unchanged.
            throw new ArgumentException("Arguments to graphics.translate[dx, dy] must be units.  Values were [" + env.format(arg1) + ", " + env.format(arg2) + "]", this);
        }
    }

    protected Expression doMethod(Environment env, Expression onThis,
                                 Expression arg1, Expression arg2) throws ExpressionException {
        // The receiver is cast to GraphicsContext without a check.
        return translate(env, (GraphicsContext) onThis, arg1, arg2);
    }
}
