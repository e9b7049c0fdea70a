package calrira.java;

import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;

/**
 * A wrapper that allows a Java Iterable object to be used as a Calrira
 * calrira.expr.Enumerable; each enumeration starts a new iterator.
 * WrapperFactory creates it by name.
 */
public class JavaIterable extends JavaObject implements Enumerable {

    public JavaIterable(Iterable o) {
        super(o);
    }

    public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
        // Unlike JavaIterator, this can be enumerated again, because every call asks the Iterable
        // for a fresh iterator.
        return new JavaEnumeration(new IteratorEnumeration(((Iterable)getObject()).iterator())).getEnumeration(env);
    }
}
