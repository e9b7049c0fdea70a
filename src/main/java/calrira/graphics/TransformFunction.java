/*
 * Appends a general transform to the receiving GraphicsContext's list, built from six components.
 * doMethod casts the receiver and calls transform. transform converts each component to a unit in
 * order from a to f. It passes all six, with the environment, to Transform.fromComponents, and
 * appends the result as a TransformGraphicsExpression.
 */
package calrira.graphics;

import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.AbstractSixArgMethodFunction;
import calrira.function.BuiltinFunctions;

class TransformFunction extends AbstractSixArgMethodFunction {

    private final GraphicsContext.GraphicsFunctions library;

    TransformFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException {
        super(isMethod);
        this.library = library;
    }

    protected Expression transform(Environment env, GraphicsContext eExprList, Expression aExpr,
                                 Expression bExpr, Expression cExpr, Expression dExpr, Expression eExpr,
                                 Expression fExpr) throws ExpressionException {
        try {
            // The conversions run left to right inside one expression, so the first one that fails
            // stops the rest and nothing is appended.
            eExprList.addChild(new TransformGraphicsExpression(Transform.fromComponents(BuiltinFunctions.asUnit(aExpr), BuiltinFunctions.asUnit(bExpr), BuiltinFunctions.asUnit(cExpr), BuiltinFunctions.asUnit(dExpr), BuiltinFunctions.asUnit(eExpr), BuiltinFunctions.asUnit(fExpr), env)));
            return VoidValue.VOID;
        }
        catch (calrira.core.AbstractRationalException are) {
            // Numeric, dimension and argument failures all share one message prefix. Each gets the
            // original exception's text appended, so a caller sees a single exception type
            // whichever component failed.
            throw new ArgumentException("Argument to graphics.transform:\nGot numeric exception: " + are, this);
        }
        catch (DimensionException de) {
            throw new ArgumentException("Argument to graphics.transform:\nGot numeric exception: " + de, this);
        }
        catch (calrira.expr.ArgumentException ae) {
            throw new ArgumentException("Argument to graphics.transform:\nGot numeric exception: " + ae, this);
        }
    }

    protected Expression doMethod(Environment env, Expression onThis, Expression aExpr,
                                 Expression bExpr, Expression cExpr, Expression dExpr, Expression eExpr,
                                 Expression fExpr) throws ExpressionException {
        // The receiver is cast to GraphicsContext and the six components are passed on in order.
        return transform(env, (GraphicsContext) onThis, aExpr, bExpr, cExpr, dExpr, eExpr, fExpr);
    }

}
