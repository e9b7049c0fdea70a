/*
 * Presents a java.util.Vector to scripts as a list-like expression. Its children are the vector's
 * elements, read by index at the moment of access, and a cursor enumerates them by reading the
 * vector on each step. Every element is wrapped through JavaObjectFactory.wrapOrNull, so null
 * elements appear as UndefinedValue.INSTANCE. Methods and fields of the vector are reached through
 * the class's MethodSource and a JavaFieldSource, whose this reference is this wrapper.
 */
package calrira.java;

import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.InvalidChildException;
import calrira.expr.SymbolAccessor;
import calrira.format.FormatOptions;
import calrira.function.FunctionLookup;
import calrira.pattern.Bindings;

import java.util.Vector;

/**
 * A wrapper that allows a Java Vector object to be used as a Calrira
 * calrira.expr.Enumerable.
 */
public class JavaVectorWrapper implements
                JavaObjectHandle, Enumerable { 

    public static final String TYPE_NAME = "JavaVector"; 

   private java.util.Vector vector;
   private FunctionLookup classInfo;
   private JavaFieldSource fieldSource;

    public JavaVectorWrapper(Vector v) {
        vector = v;
        classInfo = MethodSource.forClass(vector.getClass());
        fieldSource = new JavaFieldSource(vector, this);
    }

    public Object getObject() {
        return vector;
    }

    /**
     * The number of children is the length of the vector.
     */
    public int getChildCount() {
        return vector.size();
    }

    /**
     * Get the Nth child expression.
     */
    public Expression getChild(int index) throws InvalidChildException
    {
        final int size = vector.size();

        // Valid indexes run from 0 to size-1: with three elements, index 3 or -1 throws
        // InvalidChildException.
        if (index < 0 || index >= size)
            throw new InvalidChildException("JavaVector: Bad child "+index+", length is "+size, this);

        return JavaObjectFactory.wrapOrNull(vector.elementAt(index));
    }

    /**
     * Return "this."
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        return this;
    }

    public ExpressionIterator getEnumeration(Environment env) {
        return new VectorCursor();
    }

    /**
     * Each cursor reads the enclosing wrapper's vector, and its index starts at 0 and only moves
     * forward. Size is read again on every call, so elements appended during iteration are still
     * returned.
     */
    private class VectorCursor implements ExpressionIterator {
        int index;
        public Expression getNext(Environment env) throws ExpressionException {
            final int size = vector.size();

            if (index < size) {
                return JavaObjectFactory.wrapOrNull(vector.elementAt(index++));
            } else
                return null;
        }

        public void dispose() {
        }
    }

    public boolean isConstant() {
        return false;
    }

    public boolean matchesName(String s) {
        // Answers to both "java.util.Vector" and "array", so name checks for either type accept a
        // wrapped vector.
        return s.equals("java.util.Vector") || s.equals("array");
    }

    public FunctionLookup getFunctions(Environment env) {
        return classInfo;
    }

    public SymbolAccessor getContext(Environment env) {
        return fieldSource;
    }

    public String formatAt(Environment env, int precedence, FormatOptions options) {
        return TYPE_NAME+":"+getObject().getClass().getName()+"["+vector.size()+"]";
    }

    /**
     * Two wrappers are equivalent only if they wrap the same vector.
     */
    public boolean isEquivalentTo(Expression other, Bindings b, Environment env, boolean ignoreWhitespaceStructure) {
        if (this == other)
            return true;

        if (other instanceof JavaVectorWrapper) {
            if( vector == ((JavaVectorWrapper)other).vector ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    public String getTypeName() {
        return TYPE_NAME;
    }

    public int hashCode() {
        return vector.hashCode();
    }

    /**
     * Compares vectors by content, and a non-wrapper argument is compared with the vector itself,
     * so a wrapper of a vector holding 1 and 2 equals another vector holding 1 and 2.
     */
    public boolean equals(Object obj) {
        if (obj instanceof JavaVectorWrapper)
            return vector.equals(((JavaVectorWrapper)obj).vector);
        return vector.equals(obj);
    }

    public void prepareForHashing() {}

}
