package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.HashingExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.ValueHolder;
import calrira.object.Formattable;
import calrira.pattern.Bindings;
import calrira.pattern.SymbolicUtils;

/**
 *  FunctionCallExpression -- implements an expression that stores the name of
 *                            a function and a set of arguments, constructed by
 *                            an expression like "f(x, y, z)".
 *
 *  Instances of this class describe evaluating a function, but not
 *  the function's definition, itself.
 *
 **/

public class FunctionCallExpression implements Expression, FunctionCallRecorder,
                                               HashingExpression {
    /**
     * Type name returned by getTypeName for every call expression.
     */
    public static final String FUNCTION_CALL = "FunctionCall";
    private String functionName;
    private StringConstant nameExpression;
    /** The arguments to the function. */
    private IndexedExpressionList arguments;

    // If this is not null, this FunctionCallExpression calls this definition
    // directly instead of looking up a function by name.
    private FunctionDefinition directFunction = null;

    // What is the state of this expression as far as being a constant is
    // concerned?
    private static final byte STATE_UNKNOWN = (byte)0;
    private static final byte STATE_NOT_CONSTANT = (byte)1;
    private static final byte STATE_CONSTANT = (byte)2;

    /**
     * Starts UNKNOWN and drops to NOT_CONSTANT in the constructors if any argument is not
     * constant. Only updateState can raise it to CONSTANT, and only for a pure direct function. A
     * call by name therefore never reaches CONSTANT and is never served from the cache.
     */
    private byte state = STATE_UNKNOWN;

    // If this is a constant FunctionCallExpression that's pure, then we can
    // cache the results.
    private Expression cachedResult;

    // Set to true to disable return value caching.
    private final static boolean DISABLED = false;

    /**
     * Call by name. The name is kept both as a string for lookup and as a StringConstant so it can
     * serve as child 0.
     */
    public FunctionCallExpression(String name, IndexedExpressionList args) {
        this.functionName = name;
        this.nameExpression = new StringConstant(name);
        this.arguments = args;
        int numargs = args.getChildCount();

        // An unreadable argument is only logged. The state then stays as far as the loop got,
        // possibly UNKNOWN.
        try {
            // Update state
            for (int i=0; i<numargs; i++) {
                if (!args.getChild(i).isConstant())
                    state = STATE_NOT_CONSTANT;
            }
        } catch (InvalidChildException ee) {
            System.out.println("Invalid child in FunctionCallExpression constructor: " + ee);
        }
    }

    /**
     * Anonymous call to a given definition. The name is null, so lookups by name and
     * isEquivalentTo's name check are skipped. Every such call shares the same child-0 constant,
     * so equals and hashCode cannot tell two definitions apart.
     */
    public FunctionCallExpression(FunctionDefinition def, IndexedExpressionList args) {
        this.functionName = null;
        this.nameExpression = new StringConstant("<<ANONYMOUS>>");
        this.arguments = args;
        int numargs = args.getChildCount();
        this.directFunction = def;

        try {
            // Update state
            for (int i=0; i<numargs; i++) {
                if (!args.getChild(i).isConstant())
                    state = STATE_NOT_CONSTANT;
            }
        } catch (InvalidChildException ee) {
            System.out.println("Invalid child in FunctionCallExpression constructor: " + ee);
        }
    }

    /** Returns the name of the called function, or null for an anonymous call. */
    public String getFunctionName() {
        return functionName;
    }

    /** Returns the function definition, if the function call is to a specific
       definition.  Will be null if it is a normal function call. */
    public FunctionDefinition getDirectFunction() {
        return directFunction;
    }

    /**
     * Resolves the function and calls it with the arguments.
     *
     *  If no matching function is found, returns a call with evaluated
     *  arguments instead.
     */
    public Expression resolveAndCall(Environment env, boolean doToPlot,
                                     Formattable plotDefaultX)
                                                    throws ExpressionException {
        // A cached result is returned only in the CONSTANT state, meaning a pure direct function
        // with constant arguments. The arguments are then not re-evaluated.
        if (!DISABLED) {
            // If this is constant and we have a cached result, use it.
            if (state == STATE_CONSTANT && cachedResult != null) {
                return cachedResult;
            }
        }

        // Try to resolve the function.
        Expression result = null;
        FunctionDefinition resolvedDef = null;

        try {
            if (directFunction != null) {
                // Direct function call.
                resolvedDef = directFunction;
            } else {
                // The "normal path", i.e. a function call to a name
                try {
                    // Named path: the function manager chooses by name and argument count. This
                    // call may throw NoMatchException, which falls back to a variable that holds a
                    // function.
                    result = env.getFunctionManager().callFunction(functionName, env,
                                                       arguments, plotDefaultX,
                                                       doToPlot, this);
                } catch (NoMatchException nme) {
                    // It didn't find a function with that number of arguments.  Make
                    // sure it isn't a variable that's holding a function.
                    ValueHolder v = null;

                    // Lookup without creating the symbol. The final argument is false.
                    if (functionName != null)
                        v = env.getSymbolDefinition(functionName, false);

                    if (v == null) {
                        String functionName = nme.getFunctionName();

                        // The failing name differs from ours, so the miss happened inside the
                        // called function. It is re-thrown with this call as context instead of
                        // being reported as our own miss.
                        if (functionName != null && !nme.getFunctionName().equals(this.functionName)) {
                            throw new NoMatchException(functionName,
                                                       "When calling function " + this.functionName + ":\n  " + nme,
                                                       nme.getDetails());
                        }

                        // Return a call with evaluated arguments; print an
                        // error unless in symbolic mode.
                        if (!env.getSymbolicMode()) {
                            // Reported as a miss on this call. The result is the call with its
                            // arguments evaluated, so that symbolic expressions can keep it.
                            int numargs = arguments.getChildCount();
                            env.outputln("\nNo function match found for " + this.functionName + " with " + numargs + " argument" + (numargs==1 ? "" : "s") + ".");

                            String suggestions = FunctionSuggester.suggest(this, plotDefaultX, env);
                            if (suggestions != null)
                                env.outputln("Suggestions:\n" + suggestions);
                        }

                        return new FunctionCallExpression(this.functionName,
                                                          (IndexedExpressionList)arguments.evaluate(env));
                    }

                    Expression o = v.getValue();

                    if (o instanceof FunctionDefinition) {
                        resolvedDef = (FunctionDefinition)o;
                    }

                    // The name is bound, but not to a FunctionDefinition. Unlike the case above,
                    // the suggestions are printed even in symbolic mode.
                    if (resolvedDef == null) {
                        // We found something with that name, but it's not a valid function.
                        if (!env.getSymbolicMode()) {
                            if (plotDefaultX != null)
                                env.outputln("\nObject does not have method called " + this.functionName + " with " + arguments.getChildCount() + " arguments.");
                            else
                                env.outputln("\nNo function called " + this.functionName + " with " + arguments.getChildCount() + " arguments.");
                        }

                        String suggestions = FunctionSuggester.suggest(this, plotDefaultX, env);
                        if (suggestions != null)
                            env.outputln("Suggestions:\n" + suggestions);


                        return new FunctionCallExpression(functionName,
                                                          (IndexedExpressionList)arguments.evaluate(env));
                    }
                } catch (StacklessException se) {
                    // The nested message is prefixed with this call's text. This builds a readable
                    // chain through nested calls.
                    throw new StacklessException("When calling " + env.format(this) + ",\n " + se.getMessage(), this);
                }
            }

            // Call by function definition.
            if (resolvedDef != null) {
                // The definition is either the direct function or one taken from a variable.
                result = env.getFunctionManager().invokeFunction(resolvedDef, env, arguments, true, plotDefaultX, doToPlot);
            }
        } catch (ArgumentException ae) {
            // If we're in symbolic mode and the arguments contain symbols,
            // return the call with evaluated arguments.
            if (env.getSymbolicMode() && SymbolicUtils.containsSymbol(arguments)) {
                IndexedExpressionList evaluatedArgs = (IndexedExpressionList)arguments.evaluate(env);
                if (directFunction != null)
                    return new FunctionCallExpression(directFunction, evaluatedArgs);
                return new FunctionCallExpression(getFunctionName(), evaluatedArgs);
            }

            throw new ArgumentException("Error when calling function " + this.functionName + ":\n " + ae, this);
        }

        // The result is stored on every call, but it is read back only when the state is CONSTANT.
        if (!DISABLED) {
            if (state == STATE_UNKNOWN)
                updateState();

            cachedResult = result;
        }

        return result;
    }


    /**
     *   Fully call this function, evaluating both the function and arguments.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        return resolveAndCall(env, true, null);
    }


    /**
     * One more than the argument count, because child 0 is the name constant.
     */
    public int getChildCount() {
        return arguments.getChildCount() + 1;
    }

    // Child 0 is the function name; the rest are the arguments.
    public Expression getChild(int index) throws InvalidChildException {
        if (index == 0)
            return nameExpression;
        else
            return arguments.getChild(index-1);
    }

    /**
     * Runs at most once while UNKNOWN. With no direct function the state stays UNKNOWN, so this
     * runs again on each later check.
     */
    private void updateState() {
        if (state != STATE_UNKNOWN)
            return;

        if (directFunction != null) {
            if (directFunction.getPure()) {
                state = STATE_CONSTANT;
            } else {
                state = STATE_NOT_CONSTANT;
            }
        }
    }

    // This also depends on whether a directly called function is pure.
    public boolean isConstant() {
        if (state == STATE_UNKNOWN)
            updateState();

        return (state == STATE_CONSTANT); 
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings,
                                  Environment env, boolean allowBindings) {
        if (this == expr)
            return true;

        if (expr instanceof FunctionCallExpression) {
            FunctionCallExpression v = (FunctionCallExpression)expr;

            // If our name field is null, we were constructed with a direct FunctionDefinition,
            // so we're dealing with a special anonymous function.
            if (this.functionName != null) {
                if (!this.functionName.equals(v.functionName))
                    return false;  // Different function names
            }

            // With a null name, any other call with the same argument count can match.
            int nArgs = arguments.getChildCount();
            if (v.arguments.getChildCount() != nArgs)
                return false;

            // Mark symbol table first
            int mark = 0;
            if (allowBindings)
                mark = bindings.mark();

            try {
                for (int i=nArgs-1; i >= 0; i--) {
                    if (!arguments.getChild(i).isEquivalentTo(v.arguments.getChild(i), bindings, env, false)) {
                        return false;
                    }
                }

                return true;
            } catch (InvalidChildException ee) {
                return false;
            } finally {
                if (allowBindings)
                    bindings.restore(mark);
            }
        }

        return false;
    }

    public void setDirectFunction(FunctionDefinition directFunction) {
        this.directFunction = directFunction;
    }

    /** The definition the last call by name resolved to, or null. */
    private FunctionDefinition resolvedFunction = null;

    /** Remembers the definition the function manager resolved this call to. */
    public void recordCall(FunctionDefinition definition) {
        this.resolvedFunction = definition;
    }

    public String getTypeName() {
        return FUNCTION_CALL;
    }
 
    // Additional functions for intern-ability in a dictionary.
    private int hashValue = 0;

    /**
     * A cached value of 0 means "not computed". A hash that XORs to 0 is recomputed on every call.
     */
    public synchronized int hashCode() {
        if (hashValue != 0)
            return hashValue;

        // XOR does not depend on order, so f(a,b) and f(b,a) hash alike. equals still tells them
        // apart by comparing position by position. Children that cannot be hashed are skipped, so
        // calls that are not equal can collide.
        hashValue = 723177879;

        // Hash all elements.
        int numChildren = getChildCount();
        for (int i=0; i<numChildren; i++) {
            try {
                Expression o = getChild(i);
                if (o instanceof HashingExpression) {
                    hashValue = hashValue ^ ((HashingExpression)o).hashCode();
                } else {
                    System.err.println("FunctionCallExpression.hashCode:  Argument is not hashable: " + o);
                }
            } catch (InvalidChildException ee) {
                System.err.println("FunctionCallExpression.hashCode():  Invalid child exception:\n   " + ee);
            }
        }

        return hashValue;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
   
        // Equal when the name constants and the arguments match child by child. directFunction is
        // not compared.
        if (obj instanceof FunctionCallExpression) {
            FunctionCallExpression e = (FunctionCallExpression)obj;

            int numChildren = getChildCount();
            if (e.getChildCount() != numChildren)
                return false;

            for (int i=0; i<numChildren; i++) {
                try {
                    if (! (getChild(i).equals(e.getChild(i)) ) )
                        return false;
                } catch (InvalidChildException ee) {
                    System.err.println("FunctionCallExpression.equals():  Invalid child exception:\n   " + ee);
                    return false;
                }
            }

            return true;
        }

        return false;
    }


    public void prepareForHashing() {
        // Do nothing.
    }

}
