/*
 * Implements the two-argument applyKernel: a boolean flag decides whether the kernel is
 * normalized, and the kernel, from a list or a Java handle wrapping a Kernel2D, is applied through
 * GraphicsUtils.transformImageWith. Unlike the one-argument form, the flag is used as given even
 * for an empty kernel.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValued;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.LocaleException;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.Kernel2D;
import calrira.java.JavaObjectHandle;

class ApplyKernelWithFlagFunction extends AbstractTwoArgMethodFunction {

    private final ImageExpression.FunctionSet functionSet;

    ApplyKernelWithFlagFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException, ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    /**
     * The flag is checked first, so a call with both arguments wrong reports the boolean error,
     * not the kernel error.
     */
    protected Expression applyKernelWithFlag(Environment env, ImageExpression img, Expression arg, Expression flagExpr) throws ExpressionException, SecurityException {
        // The first argument should be a kernel, the second a boolean normalize flag.
        if (flagExpr instanceof BooleanValued) {
            boolean normalize = ((BooleanValued) flagExpr).isTrue();

            if (arg instanceof IndexedExpressionList) {
                Kernel2D kernel = GraphicsObjectTypes.toKernel2D((IndexedExpressionList) arg, env);
                return new ImageExpression(GraphicsUtils.transformImageWith(img.image, kernel, false, normalize, env));
            } else if (arg instanceof JavaObjectHandle) {
                Object obj = ((JavaObjectHandle) arg).getObject();

                if (obj instanceof Kernel2D) {
                    Kernel2D kernel = (Kernel2D) obj;
                    return new ImageExpression(GraphicsUtils.transformImageWith(img.image, kernel, false, normalize, env));
                }
            }

            // Reached when the argument is neither a list nor a handle holding a Kernel2D. The
            // message carries the same image.applyKernel name as the one-argument form.
            throw new ArgumentException("image.applyKernel:  argument must be a Kernel2D.", arg);
        }

        throw new ArgumentException("image.applyKernel:  second argument must be boolean.", flagExpr);
    }

    /**
     * arg1 is the kernel and arg2 the flag, matching applyKernelWithFlag's parameter order.
     */
    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException {
        return applyKernelWithFlag(env, (ImageExpression) arg0, arg1, arg2);
    }
}
