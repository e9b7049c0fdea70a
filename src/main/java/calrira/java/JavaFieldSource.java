/*
 * Exposes the fields of one Java object as a symbol frame, so scripts can read and assign the
 * object's fields by name through reflection. The class's FieldCache supplies each Field by name.
 * The first get or set of a field builds a JavaFieldHolder bound to the object and stores it in a
 * per-instance table, which is created on first use; later calls reuse that holder. The name
 * "this" resolves to a holder for the wrapping handle given to the constructor. Creating fields or
 * declaring variables is refused with a StacklessException, and copying returns the same frame.
 */
package calrira.java;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionHolder;
import calrira.expr.StacklessException;
import calrira.expr.SymbolAccessor;
import calrira.expr.ValueHolder;
import calrira.object.ObjectFrame;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

public class JavaFieldSource implements SymbolAccessor, ObjectFrame {

    private Object object;
    private FieldCache classInfo;
    private Hashtable fieldCache;
    private ExpressionHolder thisReference;

    private final static boolean unused = false;
    
    public JavaFieldSource(Object obj, JavaObjectHandle jo) {
        this.object = obj;
        this.thisReference = new ExpressionHolder(jo);
        fieldCache = null;
        // obj must be non-null because its class is read here; the FieldCache for that class then
        // answers every field lookup this frame makes.
        classInfo = FieldCache.forClass(obj.getClass());
    }
    
    /**
     * Retrieves or creates a field in a Java object.
     */
    public ValueHolder getSymbol(String fieldName, boolean create, Environment env) throws StacklessException {

        // "this" is tested before the cache and the class fields, so a Java field named this can
        // never be reached through getSymbol.
        if(fieldName.equals("this"))
            return thisReference;

        Field f = null;
        if(fieldCache != null) {
            // A cache hit returns the holder built on an earlier access, so repeated reads of one
            // field do not query the FieldCache again.
            JavaFieldHolder vh = (JavaFieldHolder)fieldCache.get(fieldName);
            if(vh != null)
                return vh;
        }

        f = classInfo.getField(fieldName);

        if(f != null) {
            // Make a value holder and cache it.

            JavaFieldHolder vh = new JavaFieldHolder(object, f);

            if(fieldCache == null) {
                fieldCache = new Hashtable();
            }

            fieldCache.put(fieldName, vh);
            return vh;
        } else {
            // With no matching field, create=true is an error because a Java object cannot gain
            // fields at run time; create=false returns null to report the name as absent.
            if(create) {
                throw new StacklessException("JavaObjectFieldSource: Cannot create field "+
                                             fieldName+" in object.", null);
            } else {
                return null;
            }
        }


    }

    /**
     * Sets the value of a Java object as a field.
     */
    public ValueHolder setSymbol(String fieldName, Expression value, Environment env) throws StacklessException {

        Field f = null;
        if(fieldCache != null) {
            JavaFieldHolder vh = (JavaFieldHolder)fieldCache.get(fieldName);
            if(vh != null) {
                // A cached holder is written in place through JavaFieldHolder.setValue and
                // returned, so a later getSymbol for this name sees the same holder.
                vh.setValue(value);
                return vh;
            }
        }

        f = classInfo.getField(fieldName);

        if(f != null) {
            // Make a value holder and cache it.

            JavaFieldHolder vh = new JavaFieldHolder(object, f);

            if(fieldCache == null) {
                fieldCache = new Hashtable();
            }
            // The value is set before the holder is cached, so if setValue throws, no holder is
            // stored for this name.
            vh.setValue(value);
            fieldCache.put(fieldName, vh);
            return vh;
        } else {
            throw new StacklessException(("JavaObjectFieldSource: Cannot set nonexistent field "+
                                          fieldName)+" in object.", null);
        }
        
    }

    /**
     * Ignored: the this reference stays fixed to the handle given at construction.
     */
    public void setThis(Expression s) {
        return;
    }

    public boolean isConstant() {return false;}

    public boolean isReadOnly() {return true;}

    public ValueHolder callSymbol(String fieldName, Vector arguments, Expression body, Environment env) 
    throws StacklessException {
        throw new StacklessException("JavaObjectFieldSource: cannot declare new variables in Java objects.  "+
                                     "Field was "+fieldName, null);
    }



    /**
     * Returns this frame itself; no copy is made.
     */
    public JavaFieldSource copy(int depth) {
        // Returning the same instance means every copy, shallow or deep, shares this frame and its
        // field cache with the original.
        return this;
    }

    /**
     * see copy()
     */
    public ObjectFrame deepCopy(int depth) {
        return copy(depth);
    }
}
