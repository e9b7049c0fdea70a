package calrira.java;

import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;

import java.util.Enumeration;

/**
 * A wrapper that allows a Java Enumeration object to be used as a Calrira
 * calrira.expr.Enumerable.
 */
public class JavaEnumeration extends JavaObject implements Enumerable {

    public JavaEnumeration(Enumeration o) {
        super(o);
    }

    /**
     * Returns an ExpressionIterator over the items in the underlying Java
     * Enumeration, converting each item to a Calrira expression.
     */
    public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
        Enumeration e = (Enumeration)getObject();
        return new EnumerationCursor(e);
    }


    private static class EnumerationCursor implements ExpressionIterator {
        private Enumeration enumeration;

        public EnumerationCursor(Enumeration e) {
            this.enumeration = e;
        }

        public Expression getNext(Environment env) throws ExpressionException {
           // The reference is dropped once exhausted or disposed, and later calls return null
           // without touching the enumeration.
           if (enumeration == null)
               return null;

           if (enumeration.hasMoreElements()) {
               return JavaObjectFactory.wrapOrNull(enumeration.nextElement());
           } else {
               enumeration = null;
               return null;
           }
        }

        public void dispose() {
            enumeration = null;
        }    
    }
}
