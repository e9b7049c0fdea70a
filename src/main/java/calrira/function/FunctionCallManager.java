package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.object.Formattable;

import java.util.Enumeration;

/** This interface outlines the access to function definitions, function calls,
    and methods from the Environment class.
*/

public interface FunctionCallManager {

   /** This finds a function with the given name and number of arguments,
    * but does not call it.
    * @param name the name of the function
    * @param numArgs the number of arguments
    * @param env the environment
    * @return the function found
    * @throws RequiresArgumentsException if the function cannot be determined
    */

   public FunctionDefinition findFunction(String name, int numArgs, Environment env)
         throws RequiresArgumentsException;
   
   /** This calls the function named "name" with the given arguments and options.
    * @param name The name of the function to be called
    * @param env the environment
    * @param arguments The arguments to the function
    * @return the result of the function
    * @throws ExpressionException if an error occurs
    */
   public Expression callFunction(String name, Environment env,
                            IndexedExpressionList arguments, Formattable functionClass,
                            boolean traceFunctions,
                            FunctionCallRecorder canvasOptions)
         throws ExpressionException;
   
   /** This invokes the given function definition.
    */
   public Expression invokeFunction(FunctionDefinition fd, Environment env,
                              Expression originatingExpression, boolean canFail,
                              Formattable layoutClass, boolean isFromGUI)
         throws ExpressionException;


   /** Add a function into the list of known functions.
    * @param function the function object to add
    */
   public void addFunction(FunctionLookup function, boolean addGlobally);

   /**
    * Clears the function state this manager holds.
    */
   public void reset();

   /**
    * Looks up a definition by name alone, without matching the number of arguments.
    */
   public FunctionLookup findDefinition(String name);


   /**
    * Gets the object that holds the current set of functions, which setFunctionSet replaces.
    */
   public Formattable getFunctionSet();
   /**
    * Takes the object that getFunctionSet returns from then on.
    */
   public void setFunctionSet(Formattable f);

   public Formattable getDefaults();

   /**
    * Enumerates the known functions. FunctionSuggester casts each element to FunctionDescriptor
    * and FunctionDefinition, so every element must be both.
    */
   public Enumeration enumerateFunctions();

}
