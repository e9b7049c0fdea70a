package calrira.java;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanValued;
import calrira.expr.BooleanValues;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.function.BuiltinFunctions;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * Converts values between Calrira and Java: Calrira expressions to Java
 * objects of a parameter type, and Java numbers, strings and booleans to
 * Calrira values.
 */
public class JavaMapper {
    private JavaMapper() {}

    public static boolean isNumber(Object o) {
        return o instanceof Number;
    }

    /**
     * Integral numbers stay exact; other numbers become doubles.
     */
    public static Expression wrapNumber(Object o) {
        // BigInteger and BigDecimal keep their exact values; Float, Double and any Number type not
        // listed become doubles.
        if (o instanceof BigInteger)
            return DimensionlessUnitValue.valueOf((BigInteger)o);
        if (o instanceof BigDecimal)
            return DimensionlessUnitValue.valueOf((BigDecimal)o);
        if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte)
            return DimensionlessUnitValue.valueOf(((Number)o).longValue());
        return DimensionlessUnitValue.ofDouble(((Number)o).doubleValue());
    }

    public static boolean isString(Object o) {
        // A Character counts as a string and is wrapped as a one-character string.
        return o instanceof String || o instanceof Character;
    }

    public static Expression wrapString(Object o) {
        return new StringConstant(o.toString());
    }

    public static boolean isBoolean(Object o) {
        return o instanceof Boolean;
    }

    public static Expression wrapBoolean(Object o) {
        return BooleanValues.of(((Boolean)o).booleanValue());
    }

    /**
     * Converts a Calrira value to a Java object that can be passed as a
     * parameter of type t.
     *
     * @exception ArgumentException if the value cannot be converted.
     */
    public static Object toJavaObject(Expression expr, Class t, Environment env) throws ArgumentException {
        try {
            // null and undef map to Java null for a reference type; for a primitive type they fall
            // through to the error.
            if (expr == null || expr == UndefinedValue.INSTANCE) {
                if (!t.isPrimitive())
                    return null;
            } else if (expr instanceof JavaObjectHandle) {
                Object o = ((JavaObjectHandle)expr).getObject();
                // A held object that is not of type t falls through to the final isInstance test
                // on the handle itself.
                if (t.isInstance(o))
                    return o;
            } else if (expr instanceof UnitExpression) {
                // Fixed-size and big number types are tried before the Number and Object
                // catch-alls below.
                if (t == int.class || t == Integer.class) return Integer.valueOf(BuiltinFunctions.asInt(expr));
                if (t == long.class || t == Long.class) return Long.valueOf(BuiltinFunctions.asLong(expr));
                if (t == short.class || t == Short.class) return Short.valueOf(BuiltinFunctions.asShort(expr));
                if (t == byte.class || t == Byte.class) return Byte.valueOf(BuiltinFunctions.asByte(expr));
                if (t == float.class || t == Float.class) return Float.valueOf(BuiltinFunctions.asFloat(expr));
                if (t == BigInteger.class) return BuiltinFunctions.asBigInteger(expr);
                if (t == BigDecimal.class) return BuiltinFunctions.asBigDecimal(expr);
                // An exact integer stays exact where any number will do, so it comes back unchanged.
                if ((t == Number.class || t == Object.class) && ((UnitExpression)expr).getUnit().getScale().isInteger())
                    return BuiltinFunctions.asBigInteger(expr);
                // A non-integer goes to Number or Object as a double, e.g. 1.5 gives Double 1.5,
                // while 3 gives BigInteger 3 above.
                if (t == double.class || t == Double.class || t == Number.class || t == Object.class)
                    return Double.valueOf(BuiltinFunctions.asDouble(expr));
            } else if (expr instanceof StringExpression) {
                String s = ((StringExpression)expr).getText();
                // isAssignableFrom also accepts supertypes, so a string passes as CharSequence or
                // Object.
                if (t.isAssignableFrom(String.class))
                    return s;
                // Only a one-character string converts to char; any other length falls through to
                // the error.
                if ((t == char.class || t == Character.class) && s.length() == 1)
                    return Character.valueOf(s.charAt(0));
            } else if (expr instanceof BooleanValued) {
                // A truth value converts only to boolean, Boolean or Object.
                if (t == boolean.class || t == Boolean.class || t == Object.class)
                    return Boolean.valueOf(((BooleanValued)expr).isTrue());
            } else if (expr instanceof IndexedExpressionList && t.isArray()) {
                IndexedExpressionList list = (IndexedExpressionList)expr;
                int n = list.getChildCount();
                // The element type comes from t, so an int[] parameter gets a primitive int array;
                // each element converts recursively, e.g. [1, 2] gives {1, 2}, and one failed
                // element fails the whole array.
                Object array = Array.newInstance(t.getComponentType(), n);
                for (int i = 0; i < n; i++)
                    Array.set(array, i, toJavaObject(list.getChild(i), t.getComponentType(), env));
                return array;
            }
            // Last resort: the Calrira expression itself is passed when t accepts it.
            if (t.isInstance(expr))
                return expr;
        } catch (AbstractRationalException are) {
            // Falls through to the error below: the number does not fit t.
        } catch (InvalidChildException ice) {
            // Falls through to the error below.
        }
        throw new ArgumentException("Cannot convert the value to Java type " + t.getName(), expr);
    }

    /** Number parameter types, narrowest first as Java prefers them; a real converts only to the last two. */
    private static final List NUMBER_TYPES = Arrays.asList(int.class, long.class, double.class, float.class);

    /**
     * True if parameter type a is wider than b: a number type is wider than the ones before it
     * in NUMBER_TYPES, and any reference type is wider than a number type.
     */
    public static boolean isWider(Class a, Class b) {
        // For a listed number type b, a is wider if it comes later in the list or is any reference
        // type, e.g. isWider(double, int) is true and isWider(int, long) false; a primitive not
        // listed is never wider.
        if (NUMBER_TYPES.contains(b))
            return NUMBER_TYPES.indexOf(a) > NUMBER_TYPES.indexOf(b) || !a.isPrimitive();
        // Otherwise a must be a proper supertype, e.g. isWider(Object, String) is true but
        // isWider(String, String) false.
        return a.isAssignableFrom(b) && !b.isAssignableFrom(a);
    }

    /**
     * True if every argument can be converted to the type of the
     * corresponding parameter and the counts agree.
     */
    public static boolean argumentsMatch(Method m, IndexedExpressionList args, Environment env) {
        return argumentsMatch(m.getParameterTypes(), args, env);
    }

    public static boolean argumentsMatch(Constructor c, IndexedExpressionList args, Environment env) {
        return argumentsMatch(c.getParameterTypes(), args, env);
    }

    private static boolean argumentsMatch(Class[] params, IndexedExpressionList args, Environment env) {
        // null args counts as no arguments, so it matches only a method with no parameters.
        int n = (args == null) ? 0 : args.getChildCount();
        if (n != params.length)
            return false;
        try {
            for (int i = 0; i < n; i++)
                toJavaObject(args.getChild(i), params[i], env);
        } catch (ArgumentException ae) {
            return false;
        } catch (InvalidChildException ice) {
            return false;
        }
        return true;
    }
}
