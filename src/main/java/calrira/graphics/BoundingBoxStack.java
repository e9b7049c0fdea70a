/*
 * A transform stack whose push accepts only BoundingBox objects and throws ClassCastException on
 * anything else.
 */
package calrira.graphics;

import calrira.expr.Environment;

public class BoundingBoxStack extends TransformStack {

    public BoundingBoxStack(Environment env) {
        super(env);
    }

    public void push(Object o) {
        super.push((BoundingBox) o);
    }

    public Object getTopElement() {
        return super.getTopElement();
    }

}
