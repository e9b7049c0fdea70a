/*
 * Chains two function lookups so that the first one's definitions take precedence over the
 * second's. Each find method asks the first lookup and consults the second only when the first
 * returns null. Either lookup may be null in the find methods, and a null lookup is then skipped.
 */
package calrira.object;

import calrira.expr.Environment;
import calrira.expr.EnumerationStacker;
import calrira.expr.IndexedExpressionList;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionLookup;
import calrira.function.RequiresArgumentsException;

import java.util.Enumeration;

public class CompositeFunctionScope implements FunctionLookup {
   private FunctionLookup second;
   private FunctionLookup first;

   public CompositeFunctionScope(FunctionLookup _first, FunctionLookup _second) {
      first = _first;
      second = _second;
   }

   /**
    * The scope takes its name from the second lookup, so that lookup must be non-null here.
    */
   public String getName() {return second.getName();}


   public FunctionDefinition findFunction(String _name, int numParams,Environment _env) throws RequiresArgumentsException {
      FunctionDefinition result = null;
      if (first != null) {
         // An exception from the first lookup propagates without the second being tried.
         result = first.findFunction(_name,numParams,_env);
         if (result != null) return result;
      }
      if (second != null) 
        result =  second.findFunction(_name,numParams,_env);
      return result;
   }

   public FunctionDefinition findFunction(String _name, IndexedExpressionList _args, Environment _env) throws UnknownFunctionException {
      FunctionDefinition result = null;
      if (first != null) {
         result = first.findFunction(_name,_args,_env);
         if (result != null) return result;
      }
      if (second != null) 
        result =   second.findFunction(_name,_args,_env);
      return result;
   }


   /**
    * Unlike the find methods, this needs both lookups to be non-null.
    */
   public Enumeration listFunctions() {
     EnumerationStacker result = new EnumerationStacker();
     result.push(first.listFunctions());
     result.push(second.listFunctions());
     return result;
   }
}
