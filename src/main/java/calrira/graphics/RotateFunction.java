/*
 * Appends a rotation to the receiving GraphicsContext's list as a TransformGraphicsExpression
 * built from one angle. doMethod casts the receiver and calls rotate. rotate converts the argument
 * to a unit and hands it to Transform.fromUnit with the environment. No state save or restore is
 * added around the transform.
 */
package calrira.graphics;

import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;
import calrira.units.Unit;

class RotateFunction extends SymbolFunctionAdapter {

    private final GraphicsContext.GraphicsFunctions library;

    RotateFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException {
        super(isMethod);
        this.library = library;
    }


    protected Expression rotate(Environment env, GraphicsContext eExprList, Expression arg1) throws ExpressionException {
        try {
            // The angle must convert to a unit. Whether it has the dimensions of an angle is left
            // to Transform.fromUnit, whose errors are caught below.
            Unit theta = BuiltinFunctions.asUnit(arg1);
        
            eExprList.addChild(new TransformGraphicsExpression(Transform.fromUnit(theta, env)));
            return VoidValue.VOID;
        } catch (calrira.core.AbstractRationalException are) {
            // All three failures produce the same usage message with the formatted argument.
            // Numeric and conformance errors add their own text, while a rethrown
            // ArgumentException keeps only the usage text.
            throw new ArgumentException("Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were [" + env.format(arg1) + "]\nGot numeric exception: " + are, this);
        } catch (DimensionException de) {
            throw new ArgumentException("Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were [" + env.format(arg1) + "]\nGot conformance exception: " + de, this);
        } catch (calrira.expr.ArgumentException ae) {
            throw new ArgumentException("Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were [" + env.format(arg1) + "]", this);
        }
    }

    protected Expression doMethod(Environment env, Expression onThis,
                                 Expression arg1) throws ExpressionException {
        // The receiver is cast to GraphicsContext without a check.
        return rotate(env, (GraphicsContext) onThis, arg1);
    }
}
