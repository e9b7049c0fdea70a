/*
 * Reports the bounds of a graphics value as a four-element array of unit values. Graphics whose
 * getBounds returns null give the undefined value. Any other element raises an ArgumentException
 * that includes the formatted value.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.GraphicsExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.expr.BasicUnitExpression;
import calrira.graphics.BoundingBox;

class GetBoundingBoxFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    GetBoundingBoxFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {
        if (expr instanceof GraphicsExpression) {
            BoundingBox bbox = ((GraphicsExpression) expr).getGraphics().getBounds();

            // A null bounds object maps to UndefinedValue rather than an array or an exception.
            if (bbox == null)
                return UndefinedValue.INSTANCE;
            else {
                // The order is right, top, left, bottom. Index 0 holds the right edge and index 3
                // the bottom, and callers that index the result rely on this sequence.
                CompositeExpression result = new ArrayExpression(4);
                result.addChild(BasicUnitExpression.of(bbox.getRight()));
                result.addChild(BasicUnitExpression.of(bbox.getTop()));
                result.addChild(BasicUnitExpression.of(bbox.getLeft()));
                result.addChild(BasicUnitExpression.of(bbox.getBottom()));
                return result;
            }
        }
        // Reached for every element that is not a GraphicsExpression; the element itself is passed
        // as the exception's source.
        throw new ArgumentException("Argument to getBoundingBox() should be a GraphicsExpression.  " + "Value was " + env.format(expr), expr);
    }

}
