package calrira.java;

import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;

import java.util.Iterator;

/**
 * A wrapper that allows a Java Iterator object to be used as a Calrira
 * calrira.expr.Enumerable.  WrapperFactory creates it by name.
 */
public class JavaIterator extends JavaObject implements Enumerable {

    public JavaIterator(Iterator o) {
        super(o);
    }

    public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
        // The same Iterator is reused, so a second enumeration sees only the elements the first
        // did not consume.
        return new JavaEnumeration(new IteratorEnumeration((Iterator)getObject())).getEnumeration(env);
    }
}
