/*
 * A graphics command that applies one Transform to the host view's coordinate system when drawn.
 * It is constant, evaluates to itself and reports no bounds. It exposes the transform as six
 * children, one for each entry of the transform's unit array.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.GraphicsExpression;
import calrira.expr.BasicUnitExpression;
import calrira.pattern.Bindings;

// this just transforms the coordinate system for some drawable host.

public class TransformGraphicsExpression implements GraphicsNode, GraphicsExpression {

    private Transform transform;
    
    private static final String NAME = "TransformGraphicsExpression";
    
    public TransformGraphicsExpression(Transform at) {
        transform = at;
    }

    public Transform getTransform() {
        return transform;
    }

    public BoundingBox getBounds() {
        return null;
    }

    public void draw(GraphicsView host) {
        host.transform(transform);
    }

    public GraphicsNode getGraphics() {
        return this;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public boolean isConstant() {
        return true; 
    }

    public String getTypeName() {
        return NAME;
    }


    public boolean isEquivalentTo(final Expression e, 
				  final Bindings bindings,
				  final Environment env,
				  final boolean isBodyCheckSymbolic) {
        // Equivalence is by identity only, so two instances wrapping equal transforms are not
        // equivalent.
        if (e == this) return true;

        return false;
    }


    public int getChildCount() {
        return 6;
    }


    public Expression getChild(int i) throws InvalidChildException {
        // Valid indices run from 0 to 5, matching getChildCount. Each child wraps the matching
        // entry of getUnits() as a BasicUnitExpression.
        if (i < 0 || i > 5) {
            throw new InvalidChildException("TransformGraphicsExpression.getChild: invalid child " + i, this);
        }

        return BasicUnitExpression.of( transform.getUnits()[i] );
    }

}
