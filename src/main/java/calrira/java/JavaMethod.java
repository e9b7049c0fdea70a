/*
 * Pairs a reflected Method with the MethodFunction that calls it. The function is built on first
 * request and kept for later requests, unless setMethodAndAccessor replaces both at once.
 */
package calrira.java;

import java.lang.reflect.Method;

public class JavaMethod {
    private Method method;
    private MethodFunction accessor;

    public JavaMethod(Method m) {
        method = m;
        accessor = null;
    }

    /**
     * Sets both the method and its accessor at once.
     */
    public void setMethodAndAccessor(Method m, MethodFunction a) {
        method = m;
        accessor = a;
    }

    public Method getMethod() {
        return method;
    }

    public MethodFunction getAccessor() {
        if (accessor == null)
            accessor = new MethodFunction(this);
        return accessor;
    }

}
