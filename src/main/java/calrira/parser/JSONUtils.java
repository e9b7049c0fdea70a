/*
 * Parses a JSON string into an Expression by loading calrira.parser.JSONHelper through reflection,
 * constructing it with the environment, and calling its parse(String) method. The Class objects
 * for the parameter types are cached in static fields and filled on first use by classForName.
 * Each checked reflection failure is reported through the environment's output and yields null.
 */
package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JSONUtils {
    public static Expression parseString(String js, Environment env) {
        // JSONHelper is loaded and invoked by reflection.
        try {
            Class helperClass = Class.forName("calrira.parser.JSONHelper");
            // The parameter Class is looked up once and kept in the static field; a missing class
            // here surfaces as NoClassDefFoundError, which the catches below do not handle.
            java.lang.reflect.Constructor c = helperClass.getConstructor(new Class[] {environmentClass==null ? (environmentClass=classForName("calrira.expr.Environment")) : environmentClass});

            Object o = c.newInstance( new Object[] {env} );
            Method m = helperClass.getMethod("parse", new Class[] {stringClass==null?(stringClass=classForName("java.lang.String")):stringClass} );
            return (Expression) m.invoke(o, new Object[] {js});

        } catch (ClassNotFoundException e) {
            env.outputln("JSONUtils.parseString:  Class not found:\n   " + e);
            return null;
        } catch (NoSuchMethodException e) {
            env.outputln("JSONUtils.parseString:  Exception:\n   " + e);
            return null;
        } catch (InstantiationException e) {
            env.outputln("JSONUtils.parseString:  InstantiationException:\n   " + e);
            return null;
        } catch (IllegalAccessException e) {
            env.outputln("JSONUtils.parseString:  IllegalAccessException:\n   " + e);
            return null;
        } catch (java.lang.reflect.InvocationTargetException e) {
            StringBuffer buf = new StringBuffer();
            // The exception thrown inside parse is appended as the cause when there is one.
            Throwable t = e.getTargetException();
            if (t != null) {
                buf.append("\nCause:\n  " + t);
            }
            env.outputln("JSONUtils.parseString:  InvocationTargetException:\n   " + e + buf.toString());
            return null;
        }

    }

    static Class environmentClass;
    static Class stringClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
