/*
 * Wraps a plain Java object as a terminal expression, which evaluates to itself and formats as its
 * class name. At construction it fetches the class's MethodSource, used for method lookup, and
 * builds a JavaFieldSource, used as the symbol context for field access, with this wrapper as the
 * field source's this reference.
 */
package calrira.java;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SymbolAccessor;
import calrira.expr.TerminalExpression;
import calrira.format.FormatOptions;
import calrira.function.FunctionLookup;
import calrira.pattern.Bindings;

public class JavaObject extends TerminalExpression implements JavaObjectHandle { 
    private Object object;
    private FunctionLookup classInfo;
    private JavaFieldSource fieldSource;

    /**
     * obj must be non-null, because its class is read here and again in matchesName, formatAt and
     * getTypeName.
     */
    public JavaObject(Object obj) {
        object = obj;
        classInfo = MethodSource.forClass(obj.getClass());
        fieldSource = new JavaFieldSource(obj, this);
    }

    public FunctionLookup getFunctions(Environment env) {
        return classInfo;
    }

    public SymbolAccessor getContext(Environment env) {
        return fieldSource;
    }

    public Object getObject() {
        return object;
    }

    public boolean matchesName(String s) {
        return s.equals(getObject().getClass().getName());
    }

    public boolean isConstant() {
        return false;
    }

    public Expression evaluate(Environment env) throws ExpressionException {
        return this;
    }

    public String formatAt(Environment env, int precedence, FormatOptions options) {
        return "JavaObject:"+getObject().getClass().getName();
    }

    /**
     * Two Java objects are equivalent only if they wrap the same
     * underlying object.
     */
    public boolean isEquivalentTo(Expression other, Bindings b, Environment env, boolean ignoreWhitespaceStructure) {
        if (this == other)
            return true;

        if (other instanceof JavaObject) {
            // Equivalence compares wrapped objects by identity, while equals and hashCode below
            // use the wrapped object's own equals and hashCode. As a result, two wrappers of equal
            // but distinct objects are equal yet not equivalent.
            if( object == ((JavaObject)other).object ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    public String getTypeName() {
        return "SingleJavaObject:"+object.getClass().getName();
    }

    public int hashCode() {
        return object.hashCode();
    }

    public boolean equals(Object obj) {
        return obj instanceof JavaObject && object.equals(((JavaObject)obj).object);
    }

    public void prepareForHashing() {}

}
