package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ContextFrame;
import calrira.expr.EnumerationStacker;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.NamedExpression;
import calrira.expr.ReturnOutsideFunctionException;
import calrira.expr.SymbolAccessor;
import calrira.object.Formattable;
import calrira.object.UnknownFunctionException;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
   Contains a hierarchical map of functions.
*/
   
public class FunctionManager implements FunctionCallManager {
   /** Debugging flag. */
   private static final boolean DEBUG = false;

   /**
      A stack of tables that contain function definitions.
   */
   private Stack tables = new Stack();

   /**
    * The current level in the stack. 
    */
   private int currentLevel;

   /**
    * The current depth.
    */
   private int depth;
   
   /**
    * Array for holding the level stack. 
    */
   private int levelStack[] = new int[16];

   /**
    * The function set stack.
    */
   private Stack contextStack;
   
   /** Constructs the root-level FunctionManager with an empty table and scope. */
   public FunctionManager() {
      // Level zero is the root scope, so depth and level both start there.
      levelStack[0] = 0;
      currentLevel = 0;
      depth = 0;

      contextStack = new Stack();
      // A null function set is pushed so that getFunctionSet can always peek at something, even at
      // the root.
      setFunctionSet((Formattable) null);
   }

   /** 
     Returns the function definition corresponding to the name. 

     @param name The name of the function
     @param args The list of arguments passed to the function.
    */
   private FunctionDefinition findFunctionForArgs(String name,
                                                  IndexedExpressionList args,
                                                  Environment environment)
      throws UnknownFunctionException
   {
      FunctionDefinition desired = null;

      // Only the count is compared here; lookups may still inspect the evaluated argument values.
      int nargs  = args.getChildCount();

      // This is a linear search of the available definitions for a
      // given function.

      // Go from current scope upwards until match is found
      for (int i=tables.size()-1; i>=0; i--) {
          FunctionLookup table = (FunctionLookup) tables.elementAt(i);

          FunctionDefinition func;

          if (table != null)
              func = table.findFunction(name, args, environment);
          else
              func = null;

          if (func != null) {
              // If the argument counts match, then this is definitely the function used.
              if (nargs == func.getParameterCount()) {
                  // An exact arity match wins at once; otherwise the last match found, which is
                  // the outermost one, is returned.
                  return func;
              }

              // Remember the match; if no exact match is found, the
              // outermost one found is used.
              desired = func;
          }
      }

      return desired;
   }

   /**
     Returns the function definition corresponding to the name and specified
     number of arguments.
    */
   public FunctionDefinition findFunction(String name, int nargs, Environment environment)
      throws RequiresArgumentsException {

      // Same search as findFunctionForArgs, but by arity alone; a table may throw
      // RequiresArgumentsException when it needs the values.
      FunctionDefinition nearMisFunc  = null;

            // This is a linear search of the available definitions for a
            // given function.

            // Go from current scope upwards until match is found
      for (int i=tables.size()-1; i>=0; i--) {
         FunctionLookup table = (FunctionLookup) tables.elementAt(i);

         FunctionDefinition def = null;

         if (table != null) {
            def = table.findFunction(name, nargs, environment);
         }

         if (def != null ) {
                  // If the argument counts match, then this is definitely the function used.
            if (nargs == def.getParameterCount()) {
               return def;
            }

                  // Remember the match; if no exact match is found, the
                  // outermost one found is used.
            nearMisFunc = def;
         }
      }

      return nearMisFunc;
   }
   

   /**
       Adds a table to the search list.
    */

   public void addFunction(FunctionLookup table, boolean strictScope) {
      // Every table increases the depth; only strict-scope tables also move the current level to
      // that depth.
      depth++;

      if (strictScope)
         currentLevel = depth;

      synchronized (levelStack) {
         // Check for need to grow stack.
         if (depth >= levelStack.length)
            growLevelStack();

         // The level in force at each depth is recorded so that reset can restore it.
         levelStack[depth] = currentLevel;
      }

      tables.push(table);
   }

   /**
       Removes the most recently added function table from the stack.
    */
    
   public void reset() {
      // Popping an empty stack prints a message and returns instead of throwing.
      if (tables.size() == 0) {
         System.out.println("BasicFunctionManager: attempted to pop empty stack");
         return;
      }

      depth--;
      tables.pop();

      // The level recorded for the new, lower depth becomes current again.
      currentLevel = levelStack[depth];
   }

   /**
      Evaluates the specified function with the specified name and arguments using the
      current search list of function tables.  If no function can be found in
      the list, it throws a NoMatchException.

      @param name Name of function name to call
      @param env Environment in which function is being executed.
      @param list List of arguments to function
      @param callback callback contains contextual information
      @param localFlag Passed on as the visibility of the new context frame.
   */

   public Expression callFunction(String name, 
                                  Environment env,
                                  IndexedExpressionList list,
                                  Formattable callback,
                                  boolean localFlag,
                                  FunctionCallRecorder canvasFrameOptions)
         throws ExpressionException {
      FunctionDefinition definition = null;
      // A null argument list counts as zero arguments.
      int nargs  = (list != null) ? list.getChildCount() : 0;

      try {

         // If we were passed a callback, check in that function list first.

         if (callback == null)
             callback = getFunctionSet();
             
         if (callback != null) {
             FunctionLookup currLookup = callback.getFunctions(env);

             if (currLookup != null) {
                 definition = currLookup.findFunction(name, nargs, env);
                 if (definition != null) {
                     // Definitions found in the callback are invoked with it, so its symbols and
                     // functions become visible during the call.
                     return invokeFunction(definition, env, list, true, callback, localFlag);
                 }
             }
         }

         // Search with the current function set on the stack.

         definition = findFunction(name, nargs, env);
         if (definition != null) {
             // Only lookups made purely by arity are recorded with a definition; lookups that used
             // evaluated values record null.
             if (canvasFrameOptions != null)
                canvasFrameOptions.recordCall(definition);

             return invokeFunction(definition, env,  list, true, null, localFlag);
         }

      } catch (RequiresArgumentsException rae) {
         // The lookup needs the argument values, so evaluate them and
         // search again.

         ArrayExpression alist = new ArrayExpression(nargs);
         // Each argument is evaluated exactly once here, and the same values are then passed on
         // with doEval false, so they are not evaluated again.
         for (int i=0; i<nargs; i++) {
            alist.setElement(i, list.getChild(i).evaluate(env), env);
         }

         if (callback == null)
             callback = getFunctionSet();
             
         if (callback != null) {
             FunctionLookup currLookup = callback.getFunctions(env);

             if (currLookup != null) {
                 definition = currLookup.findFunction(name, alist, env);
                 if (definition != null) {
                     if (canvasFrameOptions != null)
                        canvasFrameOptions.recordCall(null);

                     return invokeFunction(definition, env, alist, false, callback, localFlag);
                 }
             }
         }
      
         // Search with the current function set on the stack.

         definition = findFunctionForArgs(name, alist, env);
         if (definition != null) {
            if (canvasFrameOptions != null)
                       canvasFrameOptions.recordCall(null);

            return invokeFunction(definition, env, alist, false, null, localFlag);
         }

      } // catch

      // If we get here, then there were no functions matching the name of the passed in function.

      throw new NoMatchException(name, "No function named '" + name + "' that matches argument list.", null);
   }

   /**
    * Invokes a single function definition.
    * 
    * @param expr an IndexedExpressionList of arguments, or a single
    * expression that is used as the only argument.
    */
   public Expression invokeFunction ( final FunctionDefinition definition, 
                                      final Environment environment, 
                                      final Expression expr, 
                                      final boolean doEval,
                                      final Formattable callback,
                                      boolean symbolContextIsVisible ) 
      throws ExpressionException 
   {
      // A call made on behalf of a callback object must pass the security check before anything is
      // evaluated.
      if (callback != null) environment.getSecurityHelper().checkAccess(callback, null);
      
      // Arguments are only evaluated for callable definitions.
      boolean actuallyDoEval = definition.isCallable() && doEval; 
               
      int nargs;

      boolean allIsDone = false;
      
      if (expr == null) {
         nargs = 0;       
      } else if (expr instanceof IndexedExpressionList) {
          nargs = expr.getChildCount();
      } else {// A single expression is the only argument.
          nargs = 1;
          // A lone non-list expression is used as the only argument.
          allIsDone = true;
      }
      
      int nparams = definition.getParameterCount();

      // Only created when the function has named arguments.
      SymbolAccessor parameterSymbols = null;
      boolean hasArguments = definition.getHasArguments();

      // A context frame is built only when the definition binds parameters by name.
      if (nparams > 0 && hasArguments) {
          parameterSymbols = new ContextFrame();
      }

      IndexedExpressionList newArgs;

      String name = null;
      Expression value = null;

      // evaluate the arguments only if this is a direct function call
      if (actuallyDoEval)
         newArgs = new ArrayExpression(nparams);
      else if (allIsDone) {// Wrap the single argument in a one-element list.
         ArrayExpression wrap = new ArrayExpression(1);
         wrap.addChild(expr);
         newArgs = wrap;
      } else {
         newArgs = (IndexedExpressionList) expr;
      }

      // Assign arguments to the parameters

      // index, loops through the parameters
      int i=0;

      try {

         for (i=0; i<nparams; i++) {
            FunctionArgument arg = definition.getParameter(i);

            Expression argval; // expression to use as value for argument (before evaluation)

            // if no more args, use the default value
            if (i >= nargs) { // nargs => actual number of args
                // Missing trailing arguments fall back to the parameter's default value; with no
                // default the call fails.
                Expression defValue = arg.getDefaultValue();
                if (defValue == null) {
                    throw new StacklessException("Argument mismatch--argument number " + (i+1) 
                                          + " (" + arg.getName()
                                          + ") was passed no value and has no default value.  Arguments were " + environment.format(expr), expr);
                }
                argval = defValue;
            }

            else if (allIsDone) {
              argval = expr;
            } else {
              argval = expr.getChild(i);
            }

            if (actuallyDoEval) {
               value = argval.evaluate(environment);
            } else {
               value = argval;
            }

            newArgs.setElement(i, value, environment);

            if (hasArguments) {
               name = arg.getName();
               // parameters without a name are not bound to symbols.
               if (name != null) {
                  // Now also support type constraints.
                  Vector constraintTypes = arg.getTypes();
      
                  if (constraintTypes == null) {
                      parameterSymbols.setSymbol(name, value, environment);
                  } else {
                      // Typed parameters are bound through a constraint, so a value of the wrong
                      // type is rejected here as a NamedExpression.
                      parameterSymbols.callSymbol(name, environment.getConstraintFactory().resolveAll(constraintTypes), value, environment);
                   }
               }
            }
         }
      } catch (InvalidChildException ee) {
         throw new StacklessException("Unexpectedly short arguments mismatch", expr);
      } catch (NamedExpression ne) {
         throw new ArgumentException("Invalid argument " + environment.format(value) +
                                           " passed as argument number " + (i+1) +
                                           " (" + name + "):\n  " + ne, value);
      }

      if (!definition.isCallable()) {
         // Definitions that are not callable never expose their scope to the caller.
         symbolContextIsVisible = false;
      }

      // Add the arguments to the current scope
      SymbolAccessor symbols = null;
      FunctionLookup lookup = null;
      
      if (callback != null) {
          setFunctionSet(callback);
          
          symbols = callback.getContext(environment);
          if (symbols != null) {
              // The callback's symbols are added first, then the
              // parameters on top of them.
              environment.addContextFrame(symbols, symbolContextIsVisible);
              // Parameters are pushed above the callback's symbols so that they shadow them.
              environment.addContextFrame(parameterSymbols, false);
          } else {
              environment.addContextFrame(parameterSymbols, symbolContextIsVisible);
          }
          
          lookup = callback.getFunctions(environment);
          addFunction(lookup, symbolContextIsVisible);
      } else {
          environment.addContextFrame(parameterSymbols, symbolContextIsVisible);
      } 

      // The finally block must undo, in reverse order, exactly the frames, table and function set
      // pushed above, or the scope stacks become unbalanced.
      try {
                // Now evaluate the function in this scope
         return definition.invoke(environment, newArgs);

      } catch (ReturnOutsideFunctionException e) {
         // A return statement inside the body arrives as this exception, and its value is the
         // result of the call.
         return e.getReturnValue();

      } finally {
         // Remove the argument-containing scope.
         environment.removeContextFrame();

         if (callback != null) {
             if (symbols != null) {
                 environment.removeContextFrame();
             }

             // The table and function set added for the callback are popped together.
             reset();
             getDefaults();
         }
      }

   }

   /**
       Returns the FunctionLookup whose name matches <code>name</code> or
       null if no name can be found.
    */
   public FunctionLookup findDefinition(String name) {
      for (int i=tables.size()-1; i>=0; i--) {
         // An index that goes out of range while the stack shrinks is ignored and the search moves
         // on.
         try {
            FunctionLookup table = (FunctionLookup) tables.elementAt(i);

            if (table == null)
               continue;

            if (table.getName().equals(name))
               return table;

         } catch (ArrayIndexOutOfBoundsException e) {
         }
      }

      return null;
   }

   //###############################################
   //##### Private Methods
   //###############################################

   private synchronized void growLevelStack() {
      int oldlength = levelStack.length;
      // The capacity doubles, so growth runs in amortized constant time; for example, 16 becomes
      // 32.
      int newlength = 2 * oldlength;

      int[] newstack = new int[newlength];

      System.arraycopy(levelStack, 0, newstack, 0, oldlength);

      levelStack = newstack;
      newstack = null;
   }

   /**
    * Gets the current function set (e.g. top of stack).
    */
   public Formattable getFunctionSet() {
       // peek throws on an empty stack; the constructor pushes a root entry so there is always
       // one.
       return (Formattable) contextStack.peek();
   }
   
   /**
    * Sets the current function set (e.g. pushes on stack).
    */
   public void setFunctionSet(Formattable callback) {
       contextStack.push(callback);        
   }
   
   /**
    * Removes the current function set (e.g. pops from stack).
    */
   public Formattable getDefaults() {
       return (Formattable) contextStack.pop();
   }
   
   public Enumeration enumerateFunctions() {
       // Merge the enumerations of the functions defined
       // in all tables and return them as one.
      EnumerationStacker c = new EnumerationStacker();

      synchronized(tables) {
         // Inner tables are pushed last; the order they are listed in follows EnumerationStacker.
         for (int i=tables.size()-1; i>=0; i--) {
            FunctionLookup table = (FunctionLookup) tables.elementAt(i);
            if (table != null)
               c.push( table.listFunctions() );
         }

         return c;
      }
   }
}
