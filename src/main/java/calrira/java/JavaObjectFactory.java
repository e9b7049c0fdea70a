/*
 * Turns arbitrary Java values into expressions and builds Java arrays for scripts. wrapObject
 * tries a fixed order of cases: expressions, arrays, numbers, strings, booleans, Enumerations,
 * Vectors, then maps, iterators and iterables. Anything left falls back to a generic JavaObject,
 * and wrapOrNull adds a null case in front of this chain. The array builders resolve a type name
 * first against a table of primitive type names and then with Class.forName, create the array
 * through java.lang.reflect.Array, and fill every element from a value when one is given.
 */
package calrira.java;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.UndefinedValue;
import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class which wraps Java objects as Expression objects and creates
 * Java arrays.
 */
public class JavaObjectFactory {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private JavaObjectFactory() {}

    /**
     * A hashtable mapping the names of the Java primitive types (int,
     * double, boolean, etc.) to their Java Class objects.
     */
    private static final Hashtable primitiveTypes = new Hashtable();

    static {
        primitiveTypes.put("boolean", boolean.class);
        primitiveTypes.put("byte", byte.class);
        primitiveTypes.put("char", char.class);
        primitiveTypes.put("short", short.class);
        primitiveTypes.put("int", int.class);
        primitiveTypes.put("long", long.class);
        primitiveTypes.put("float", float.class);
        primitiveTypes.put("double", double.class);
    }

    /**
     * Wraps a Java object as an Expression.
     */
    public static Expression wrapObject(Object o) {
        // Checks run in order and the first that fits wins. A Vector therefore becomes a
        // JavaVectorWrapper before the map, iterator and iterable checks are reached, even though
        // a Vector is also Iterable.
        if (o instanceof Expression) {
            return (Expression)o;
        }

        // o must be non-null from here on, since its class is read; callers holding a possibly
        // null value use wrapOrNull instead.
        if (o.getClass().isArray()) {
            return new ArrayWrapper(o);
        }

        if (JavaMapper.isNumber(o)) {
            return JavaMapper.wrapNumber(o);
        }

        if (JavaMapper.isString(o)) {
            return JavaMapper.wrapString(o);
        }

        if (JavaMapper.isBoolean(o)) {
            return JavaMapper.wrapBoolean(o);
        }

        if (o instanceof Enumeration) {
            return new JavaEnumeration((Enumeration)o);
        }

        if (o instanceof java.util.Vector) { 
            return new JavaVectorWrapper((java.util.Vector)o);
        }

        // Maps, iterators and iterables get the wrappers WrapperFactory builds, when it can.
        JavaObjectHandle wrapper = null;
        if (WrapperFactory.isMap(o))
            wrapper = WrapperFactory.newMapWrapper(o);
        else if (WrapperFactory.isIterator(o))
            wrapper = WrapperFactory.newIteratorWrapper(o);
        else if (WrapperFactory.isIterable(o))
            wrapper = WrapperFactory.newIterableWrapper(o);
        // A null wrapper means the value was not a map, iterator or iterable, or no wrapper was
        // built, and it falls through to a plain JavaObject.
        if (wrapper != null)
            return wrapper;

        return new JavaObject(o);
    }

    /**
     * Wraps an object just like wrapObject, but returns
     * UndefinedValue.INSTANCE for nulls.
     */
    public static Expression wrapOrNull(Object o) {
        if (o == null) 
            return UndefinedValue.INSTANCE;
        else
            return wrapObject(o);
        
    }

    public static ArrayWrapper newArray(Class componentType, int length, Expression value, Environment env) throws ArgumentException {
        // Array.newInstance throws NegativeArraySizeException for a negative length. Without a
        // fill value, elements keep Java defaults: null, zero or false.
        ArrayWrapper e = new ArrayWrapper(Array.newInstance(componentType, length));

        if (value != null)
            e.fill(value, componentType, env);

        return e;
    }

    public static ArrayWrapper newArrayByName(String className, int length, Expression value, Environment env) throws ClassNotFoundException, ArgumentException{
        // Primitive names are looked up first because Class.forName does not resolve names like
        // int. For example, "double" gives double.class and a double[], while "java.lang.Double"
        // loads the class and gives a Double[].
        Class componentType = (Class)primitiveTypes.get(className);
        if (componentType == null) {
            componentType = Class.forName(className);
        }
        return newArray(componentType, length, value, env);
    }


    public static ArrayWrapper newArrayFromDims(Class componentType, IndexedExpressionList dimArgs, 
                                                      Expression value, Environment env) throws ClassNotFoundException, ArgumentException {

        int dims[] = null;
        // Each child of dimArgs becomes one dimension length: [2, 3] gives dims {2, 3}, and
        // Array.newInstance then builds a 2 by 3 array.
        int numDims = dimArgs.getChildCount();
        dims = new int[numDims];
        try {
            for(int i=0; i<numDims; i++) {
                Expression arg = dimArgs.getChild(i);
                try {
                    dims[i] = BuiltinFunctions.asInt(arg);
                } catch (ConformalityError ce) {
                    // A non-integer entry stops the loop at that dimension with an
                    // ArgumentException naming the whole dimension list.
                    throw new ArgumentException("Arguments to newJavaArray should be " +
                                                "[classname, [dimensions]] where dimensions " +
                                                "is an array of integers.", dimArgs);

                }
            }
        } catch (InvalidChildException ie) {
            // We've already checked everything, so this should never happen.
            env.outputln("JavaObjectFactory.createArray(with dimensions):  Unexcpected InvalidChildException:\n  " + ie);
        }

        ArrayWrapper e = new ArrayWrapper(Array.newInstance(componentType, dims));

        if (value != null)
            e.fill(value, componentType, env);

        return e;
    }

    public static ArrayWrapper newArrayFromDimsByName(String className, IndexedExpressionList dims, Expression value, Environment env) throws ClassNotFoundException, ArgumentException {

        Class componentType = (Class)primitiveTypes.get(className);
        if (componentType == null) {
            componentType = Class.forName(className);
        }
        return newArrayFromDims(componentType, dims, value, env);
    }
    
}
