/*
 * Implements image.applyKernel with one argument. The kernel comes either from a list, converted
 * by GraphicsObjectTypes.toKernel2D, or from a Java handle wrapping a Kernel2D. The image is
 * filtered with GraphicsUtils.transformImageWith into a new ImageExpression.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.LocaleException;
import calrira.function.Kernel2D;
import calrira.function.SymbolFunctionAdapter;
import calrira.java.JavaObjectHandle;

class ApplyKernelFunction extends SymbolFunctionAdapter {

    private final ImageExpression.FunctionSet functionSet;

    ApplyKernelFunction(ImageExpression.FunctionSet fs, boolean immediate) throws LocaleException, ArgumentException {
        super(immediate);
        this.functionSet = fs;
    }

    /**
     * Normalization is on unless the kernel is empty. A Java handle holding anything other than a
     * Kernel2D falls through both branches to the ArgumentException at the end, as does any other
     * argument type.
     */
    protected Expression applyKernel(Environment env, ImageExpression img, Expression arg) throws ExpressionException, SecurityException {
        // The argument should be a kernel, given as a list or as a Java Kernel2D object.
        if (arg instanceof IndexedExpressionList) {
            Kernel2D kernel = GraphicsObjectTypes.toKernel2D((IndexedExpressionList) arg, env);
            boolean normalize = true;
            // An empty kernel switches normalization off; both branches repeat this rule and must
            // be kept in step.
            if (kernel.isEmpty()) {
                normalize = false;
            }
            return new ImageExpression(GraphicsUtils.transformImageWith(img.image, kernel, false, normalize, env));
        } else if (arg instanceof JavaObjectHandle) {
            Object obj = ((JavaObjectHandle) arg).getObject();

            if (obj instanceof Kernel2D) {
                Kernel2D kernel = (Kernel2D) obj;
                boolean normalize = true;
                if (kernel.isEmpty()) {
                    normalize = false;
                }
                return new ImageExpression(GraphicsUtils.transformImageWith(img.image, kernel, false, normalize, env));
            }
        }

        throw new ArgumentException("image.applyKernel:  argument must be a Kernel2D.", arg);
    }

    /**
     * The cast assumes the receiver is an ImageExpression; any other object throws
     * ClassCastException.
     */
    protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException {
        return applyKernel(env, (ImageExpression) arg0, arg1);
    }
}
