package calrira.function;

import calrira.expr.Environment;
import calrira.expr.IndexedExpressionList;
import calrira.object.UnknownFunctionException;

import java.util.Enumeration;

/**
 * The FunctionLookup interface defines an object that finds functions,
 * either by name and number of arguments or by name and argument list.
 */

public interface FunctionLookup
{
   /**
    * Returns the name of this FunctionLookup.
    */
   public String getName();

   /**
    * Gets the FunctionDefinition matching the specified string
    * and number of arguments.  If no matching function is found, returns 
    * null.  If the function is found, but it can only be disambiguated
    * by specifying the arguments, throws RequiresArgumentsException.
    */
   public FunctionDefinition findFunction(String function, int numargs,
                                          Environment env)
      throws RequiresArgumentsException;
   

   /**
    * Gets the FunctionDefinition matching the specified string
    * and argument list.
    */
   public FunctionDefinition findFunction(String name, IndexedExpressionList args,
                                          Environment env)
      throws UnknownFunctionException;

   /**
    * Lists the names of all functions known to this FunctionLookup.
    */
   public Enumeration listFunctions();
}
