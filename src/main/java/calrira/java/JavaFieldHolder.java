package calrira.java;

import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.StacklessException;
import calrira.expr.UndefinedValue;
import calrira.expr.ValueHolder;

import java.lang.reflect.Field;

/**
 * A value holder for a field of a Java object: reading and writing go to
 * the field itself, through reflection.
 */
public class JavaFieldHolder implements ValueHolder {
    private Object object;
    private Field field;

    public JavaFieldHolder(Object object, Field field) {
        this.object = object;
        this.field = field;
    }

    /**
     * The value is converted to the type of the field.
     */
    public void setValue(Expression value) throws StacklessException {
        try {
            // No environment is passed; undef becomes null for a reference field and fails for a
            // primitive one.
            field.set(object, JavaMapper.toJavaObject(value, field.getType(), null));
        } catch (ArgumentException ae) {
            // Only the conversion text is kept here, while an IllegalAccessException is shown
            // whole.
            throw new StacklessException("Cannot assign to Java field " + field.getName() + ":\n  " + ae.getMessage(), value);
        } catch (IllegalAccessException iae) {
            throw new StacklessException("Cannot assign to Java field " + field.getName() + ":\n  " + iae, value);
        }
    }

    /**
     * A field that cannot be read gives undef.
     */
    public Expression getValue() {
        try {
            return JavaObjectFactory.wrapOrNull(field.get(object));
        } catch (IllegalAccessException iae) {
            return UndefinedValue.INSTANCE;
        }
    }

    /**
     * Always true: a field always holds a value, even when that value is null.
     */
    public boolean isSet() {
        return true;
    }
}
