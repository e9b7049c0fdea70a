/*
 * Registers the script functions that reach into Java by reflection. newJava builds an object
 * through a public constructor, newJavaArray builds one- or multi-dimensional arrays, staticJava
 * reads a static field, callJava calls a method found in the class's MethodSource, and callByName
 * calls a named method on a wrapped object. The single shared instance registers all of these
 * under their names when it is constructed. Each function asks the environment's security helper
 * about the class, or in callByName about a non-null object and the method, before loading or
 * using it. newJava, newJavaArray and staticJava wrap their results through JavaObjectFactory,
 * while callJava and callByName hand the call to the environment's function manager.
 */
package calrira.java;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BooleanValues;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.object.Formattable;
import calrira.object.UnknownFunctionException;
import calrira.function.AbstractThreeArgFunction;
import calrira.function.BinaryFunction;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionTable;
import calrira.errors.ConformalityError;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * A table of functions for creating Java objects and calling functions on
 * them directly.
 */
public class JavaFunctionSource extends FunctionTable {

    /**
     * Empty array used as the default argument list, so newJava, callJava and callByName can be
     * called without arguments.
     */
    private static final ArrayExpression zeroInt = new ArrayExpression(0);

    /**
     * The constructor is private, so this is the only instance and the functions are registered
     * exactly once.
     */
    public static final JavaFunctionSource instance = new JavaFunctionSource();

    private JavaFunctionSource() {
        super("JavaFunctionSource");
        registerFunctions();
    }

    private void registerFunctions() {
        BinaryFunction d;

        d = new BinaryFunction(false) {
                // newJava[className, args]: loads the class, finds the one public constructor
                // whose parameters match the arguments, converts each argument to Java and creates
                // the object.
                protected Expression doMethod(Environment env, Expression arg1, Expression arg2)
                    throws ExpressionException, ExpressionException {

                    if (arg1 instanceof StringExpression) {
                        String methodName = ((StringExpression)arg1).getText();

                        Class clazz = null;
                        try {

                            // Check if this class is allowed:
                            env.getSecurityHelper().checkCreateJavaObject(methodName);

                            // The class is loaded only after the security check above returns;
                            // only ClassNotFoundException is turned into an ArgumentException
                            // here.
                            clazz = Class.forName(methodName);
                        } catch( ClassNotFoundException cnfe ) {
                            throw new ArgumentException("newJava: class "+methodName+" not found in classpath.\n"+cnfe, arg1);
                        }

                        // getConstructors returns public constructors only, so non-public
                        // constructors are never candidates.
                        Constructor[] constructors = clazz.getConstructors();
                        int matchCount = 0;
                        Constructor matchedConst = null;

                        IndexedExpressionList argList;

                        // A list argument is always spread into separate arguments. Any other
                        // value is treated as the single argument, so
                        // newJava["java.lang.StringBuilder", "x"] is matched as if the argument
                        // list were ["x"].
                        if (arg2 instanceof IndexedExpressionList) {
                            argList = (IndexedExpressionList)arg2;
                        } else {
                            ArrayExpression ae = new ArrayExpression(1);
                            ae.addChild(arg2);
                            argList = ae;
                        }

                        final int numArgs = argList.getChildCount();

                        // Every constructor is tested instead of stopping at the first match, so
                        // an ambiguous call can be detected; matchedConst ends up holding the last
                        // match found.
                        for(int i=0; i<constructors.length; i++) {
                            Constructor c = constructors[i];

                            if (JavaMapper.argumentsMatch(c, argList, env)) {
                                ++matchCount;
                                matchedConst = c;
                            }
                        }

                        // If there's a single match, then call that function.
                        if (matchCount == 1) {
                            Class[] paramTypes = matchedConst.getParameterTypes();
                            // paramTypes is indexed up to numArgs, so this loop depends on
                            // argumentsMatch accepting only constructors that take numArgs
                            // parameters.
                            Object[] actualArgs = new Object[numArgs];
                            // Convert all the args from Calrira expressions to Java objects of the expected types.
                            for (int i=0; i<numArgs; i++) {
                                actualArgs[i] = JavaMapper.toJavaObject(argList.getChild(i),
                                                              paramTypes[i], env);
                            }

                            try {
                                // Reflection failures become ArgumentExceptions.
                                // InstantiationException covers classes that cannot be
                                // instantiated, such as abstract ones, and IllegalAccessException
                                // covers access restrictions.
                                return JavaObjectFactory.
                                    wrapObject(matchedConst.newInstance(actualArgs));
                            } catch (InstantiationException ie) {
                                throw new ArgumentException("newJava: could not instantiate " +
                                                            methodName + " could not be instantiated with arguments "+
                                                            env.format(argList)+"\n"+ie,
                                                            this);
                            } catch (IllegalAccessException iae) {
                                throw new ArgumentException("newJava: could not instantiate " +
                                                            methodName + " could not be instantiated due to access " +
                                                            "restrictions:\n"+iae,
                                                            arg1);
                            } catch (InvocationTargetException ite) {
                                // The exception thrown inside the constructor is appended as the
                                // cause, so the message shows why construction failed and not only
                                // that it failed.
                                StringBuffer cause = new StringBuffer();
                                Throwable e = ite.getTargetException();
                                if (e != null) {
                                    cause.append("\nCause:\n  " + e);
                                }
                                throw new ArgumentException("newJava: could not instantiate " +
                                                            methodName + ". Reason:\n  "+ite+cause,
                                                            arg1);
                            }
                        } else if (matchCount == 0) {
                            // No match and several matches are reported with different exception
                            // types; with several matches no constructor is chosen or called.
                            throw new NoMatchingConstructorException("No matching constructor for " + methodName + " with arguments " + env.format(argList), this);
                        } else {
                            throw new UnknownFunctionException("Multiple matches for constructor " + methodName + ".  " +
                                                               "None will be called.", this);
                        }


                    } else {
                        throw new ArgumentException("newJava[str, args]: argument must be the name of a class in your classpath.  Argument was "+ env.format(arg1), this);
                    }
                }
            };
        // Parameter index 1, the second argument, defaults to the empty list, so
        // newJava["java.util.Vector"] matches and calls the no-argument constructor.
        d.setParameterDefault(1, zeroInt);
        register("newJava", d);

        // Create an array of a given type, with each element initialized to a Java default
        // value (null for objects, 0 for primitives).
        d = new BinaryFunction(false) {
                // newJavaArray[className, length]: resolves the class name, which may also name a
                // primitive type, and returns an array whose elements keep Java defaults because
                // null is passed as the fill value.
                protected Expression doMethod(Environment env, Expression arg1, Expression arg2)
                    throws ExpressionException, ExpressionException {
                    if (arg1 instanceof StringExpression) {
                        String className = ((StringExpression)arg1).getText();

                        // Check if this class is allowed:
                        env.getSecurityHelper().checkCreateJavaObject(className);

                        try {
                            try {
                                // asInt throws ConformalityError when arg2 is not a single
                                // integer, and the catch treats that as a request for a
                                // multidimensional array. For example, newJavaArray["int", [2, 3]]
                                // fails asInt and builds a 2 by 3 int array from the dimension
                                // list.
                                return JavaObjectFactory.newArrayByName(className, BuiltinFunctions.asInt(arg2), null, env);
                            } catch( ConformalityError ce) {
                                // Hmm, non-integer argument.  It may be an integer expression (i.e. an array of
                                // lengths for multidim objects.)  See if it is up to this task.
                                if (arg2 instanceof IndexedExpressionList) {
                                    return JavaObjectFactory.newArrayFromDimsByName(className,
                                                                                    (IndexedExpressionList)arg2,
                                                                                    null,
                                                                                    env);
                                } else {
                                    throw new ArgumentException("newJavaArray: Argument 1 should be a positive integer containing the length or an "+
                                                                "array of lengths when constructing array of " + className +
                                                                ".\n  Argument was " + env.format(arg2), this);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            // A ClassNotFoundException from either the one-dimension or the
                            // dimension-list call ends up here.
                            throw new ArgumentException("newJavaArray: class "+className+" not found in classpath.\n"+e, arg1);
                        }
                    } else {
                        throw new ArgumentException("newJavaArray[str, len]: argument must be the name of a class in your classpath.  Argument was "+ env.format(arg1), this);
                    }
                }
            };
        register("newJavaArray", d);

        // This is similar to the [className, length] version, just initialized to a given value.
        AbstractThreeArgFunction d3;
        d3 = new AbstractThreeArgFunction(false) {
                // newJavaArray[className, length or dims, value]: the same lookup and dimension
                // fallback as the two-argument form, but arg3 is passed as the fill value, so the
                // new array is filled from it.
                protected Expression doMethod(Environment env,
                                              Expression arg1, Expression arg2,Expression arg3)
                    throws ExpressionException, ExpressionException {

                    if (arg1 instanceof StringExpression) {
                        String className = ((StringExpression)arg1).getText();

                        // Check if this class is allowed:
                        env.getSecurityHelper().checkCreateJavaObject(className);

                        try {
                            try {
                                return JavaObjectFactory.newArrayByName(className, BuiltinFunctions.asInt(arg2), arg3, env);
                            } catch( ConformalityError ce) {
                                // Hmm, non-integer argument.  It may be an integer expression (i.e. an array of
                                // lengths for multidim objects.)  See if it is up to this task.
                                if (arg2 instanceof IndexedExpressionList) {
                                    return JavaObjectFactory.newArrayFromDimsByName(className,
                                                                                    (IndexedExpressionList)arg2,
                                                                                    arg3,
                                                                                    env);
                                } else {
                                    throw new ArgumentException("newJavaArray: Argument 1 should be a positive integer containing the length or an "+
                                                                "array of lengths when constructing array of " + className +
                                                                ".\n  Argument was " + env.format(arg2), this);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            throw new ArgumentException("newJavaArray: class "+className+" not found in classpath.\n"+e, arg1);
                        }
                    } else {
                        throw new ArgumentException("newJavaArray[str, len, value]: argument must be the name of a class in your classpath.  Argument was "+ env.format(arg1), this);
                    }
                }
            };
        
        // This is registered under the same name as the two-argument form, so newJavaArray is
        // available with either two or three arguments.
        register("newJavaArray", d3);


        d3 = new AbstractThreeArgFunction(false) {
                // staticJava[className, fieldName, wrapInNull]: loads the class, finds the field
                // through the class's FieldCache and returns its current value wrapped as an
                // expression.
                protected Expression doMethod(Environment env,
                                              Expression arg1, Expression arg2,Expression arg3)
                    throws ArgumentException, ExpressionException {

                    if (arg1 instanceof StringExpression &&
                        arg2 instanceof StringExpression) {
                       String className = ((StringExpression)arg1).getText();
                        String fieldName = ((StringExpression)arg2).getText();

                        boolean wrapInNull = false;
                        try {
                            // Arg3 only decides how the value is wrapped: when it is true, a null
                            // field value becomes UndefinedValue.INSTANCE through wrapOrNull;
                            // otherwise the value goes to wrapObject.
                            wrapInNull = ConditionEvaluator.isTrue(env, arg3);
                        } catch (ExpressionException ee){
                           // A third argument that ConditionEvaluator cannot judge is reported as
                           // an ArgumentException, which replaces the original error.
                           throw new ArgumentException("Argument 3 to staticJava must be a boolean.", 
                                                       this);}

                        // Check if this class is allowed:
                        env.getSecurityHelper().checkStaticFields(className);

                        Class clazz;

                        try {
                            clazz = Class.forName(className);
                        } catch(ClassNotFoundException cnfe ) {
                            throw new ArgumentException("staticJava: No class named "+className+
                                                        "\n "+cnfe, this);
                        }

                        // Try getting the field from the static field handler.
                        FieldCache j = FieldCache.forClass(clazz);
                        if (j == null) {
                            throw new ArgumentException("staticJava: No class map for "+className, this);
                        }

                        // Attempt to retrieve field fieldName from class className:

                        Field field = j.getField(fieldName);
                        // A null result means the FieldCache for this class knows no field with
                        // that name.
                        if (field == null) {
                            throw new ArgumentException("staticJava: Class "+className+
                                                        " has no field called " + fieldName, this);
                        }

                        Object fieldValue;

                        try {
                            // Passing null as the target reads the field statically; with a null
                            // target, Field.get can only read static fields.
                            fieldValue = field.get(null);
                        } catch (IllegalAccessException iae) {
                            throw new ArgumentException("staticJava: Access exception in "+className+
                                                        " getting field " + fieldName + "\n "+iae, this);
                        }

                        // Wrap the value that we got
                        if(wrapInNull) {
                            return JavaObjectFactory.wrapOrNull(fieldValue);
                        } else {
                            return JavaObjectFactory.wrapObject(fieldValue);
                        }

                    } else {
                        throw new ArgumentException("staticJava[className, field] " +
                                                    "passed invalid arguments: [" + 
                                                    env.format(arg1) + ", " + env.format(arg2) + "]", this);
                    }
                }
            };

        // Parameter index 2 defaults to false, so staticJava["java.lang.Integer", "MAX_VALUE"]
        // wraps the value with wrapObject.
        d3.setParameterDefault(2, BooleanValues.FALSE);
        register("staticJava", d3);

        d3 =  new AbstractThreeArgFunction(false) {
                // callJava[className, methodName, args]: loads the class, asks its MethodSource
                // for a function matching the name and arguments, then runs that function through
                // the environment's function manager.
                protected Expression doMethod(Environment env,
                                              Expression arg1, Expression arg2,Expression arg3)
                    throws ArgumentException, ExpressionException, ExpressionException {

                    if (arg1 instanceof StringExpression &&
                        arg2 instanceof StringExpression) {

                        String className = ((StringExpression)arg1).getText();

                        // Check if this class is allowed:
                        env.getSecurityHelper().checkCallMethods(className);

                        String fieldName = ((StringExpression)arg2).getText();
                        Class clazz;

                        try {
                            clazz = Class.forName(className);
                        } catch(ClassNotFoundException cnfe ) {
                            throw new ArgumentException("callJava: No class named "+className+
                                                        "\n "+cnfe, this);
                        }

                        // Get the function map for the class.
                        MethodSource j = MethodSource.forClass(clazz);
                        if (j == null) {
                            throw new ArgumentException("callJava: No function map for "+className, this);
                        }

                        // Attempt to call method methodName on class className with arguments
                        // in [arg3].

                        // First, find a match.
                        FunctionDefinition f;
                        // A list is matched as the argument list; any other value is matched as a
                        // single argument inside a one-element array.
                        if (arg3 instanceof IndexedExpressionList) {
                            f = j.findFunction(fieldName, (IndexedExpressionList)arg3, env);
                        } else {
                            ArrayExpression arr = new ArrayExpression(1);
                            arr.addChild(arg3);
                            f = j.findFunction(fieldName, arr, env);
                        }

                        // findFunction returns null when there is no usable match, which is
                        // reported together with the class, method and arguments.
                        if (f == null) {
                            throw new ArgumentException("callJava[" + className + ", " + fieldName + ", " +
                                                        env.format(arg3)+
                                                        ": could not find function match.", this);
                        }

                        return env.getFunctionManager().invokeFunction(f, env, arg3, false, null, false);
                    } else {
                        throw new ArgumentException("callJava[className, methodName, args] " +
                                                    "passed invalid arguments: [" + 
                                                    env.format(arg1) + ", " + env.format(arg2) + "]", this);
                    }
                }
            };

        // Parameter index 2 defaults to the empty list, so callJava[className, methodName] looks
        // for a method with no arguments.
        d3.setParameterDefault(2, zeroInt);
        register("callJava", d3);


        // Create callByName[object, methodName, args]
        d3 =  new AbstractThreeArgFunction(false) {
                // callByName[object, methodName, args]: calls the named method through the
                // environment's function manager, with the wrapped object as the target.
                protected Expression doMethod(Environment env,
                                              Expression objectExpr,
                                              Expression methodExpr,
                                              Expression argExpr)
                    throws ArgumentException, ExpressionException, ExpressionException {

                    // The first argument must be UndefinedValue.INSTANCE or a Formattable. When it
                    // is undefined, object stays null, the access check is skipped and null is
                    // passed as the object to callFunction.
                    if (objectExpr != UndefinedValue.INSTANCE && ! (objectExpr instanceof Formattable)) {
                        throw new ArgumentException("callByName: First argument is not " +
                                                    "a Java object: " + env.format(objectExpr), this);
                    }

                    if (methodExpr instanceof StringExpression) {
                        String methodName =  ((StringExpression) methodExpr).getText();
                        Formattable object = null;
                        if(objectExpr instanceof Formattable) {
                            object = (Formattable) objectExpr;
                        }

                        if(object != null)
                            env.getSecurityHelper().checkAccess(object, methodName);

                        Expression retVal;
                        // A list is passed as the argument list; any other value is wrapped as the
                        // single argument of a one-element array.
                        if(argExpr instanceof IndexedExpressionList)
                            retVal = env.getFunctionManager().callFunction(methodName, env, 
                                                                (IndexedExpressionList)argExpr, object, true, null);
                        else {
                            ArrayExpression ae = new ArrayExpression(1);
                            ae.addChild(argExpr);
                            retVal = env.getFunctionManager().callFunction(methodName, env, 
                                                                ae, object, true, null);
                        }
                        return retVal;

                    } else {
                        throw new ArgumentException("callByName[object, methodName, args] " +
                                                    "passed invalid arguments: [" + 
                                                    env.format(objectExpr) + ", " +
                                                    env.format(methodExpr) + "]", this);
                    }
                }
            };

        // Parameter index 2 defaults to the empty list, so callByName[obj, "toString"] makes the
        // call with no arguments.
        d3.setParameterDefault(2, zeroInt);
        register("callByName", d3);

    }

}
