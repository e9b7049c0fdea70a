package calrira.graphics;

import calrira.expr.Environment;

/**
 * A TransformStack that only accepts Transform objects.
 */
public class CheckedTransformStack extends TransformStack {

    public CheckedTransformStack(Environment theEnvironment) {
        super(theEnvironment);
    }

    // This override is used to get some extra type checking
    public void push(Object aShape) {
        // The cast throws ClassCastException for anything that is not a Transform, so such values
        // never reach the stack.
        super.push((Transform) aShape);
    }

    public Object getTopElement() {
        return super.getTopElement();
    }



}
