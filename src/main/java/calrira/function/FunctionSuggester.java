package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.Expression;
import calrira.expr.OrderedListExpression;
import calrira.object.Formattable;
import calrira.text.EditDistance;
import calrira.text.TextUtils;

import java.util.Enumeration;

/** This class provides a static method that makes suggestions about how
    the user meant to name a function.
*/

public class FunctionSuggester {
   private static final SuggestionComparator comparator = new SuggestionComparator();

   /** This will give suggestions for a function call (f) among the known
    * functions and, if fm is not null, among the methods of fm.
    * @f the function call that the user typed
    * @fm the object whose methods are also searched, may be null
    * @env the environment
    */
   public static String suggest(FunctionCallExpression f, Formattable fm,
                                Environment env) {
      
      String functionSuggestions = suggestFrom(f, env.getFunctionManager().enumerateFunctions(), env);

      String methodSuggestions = null;
      if (fm != null) {
         try {
            // A failure to list fm's methods is dropped, and the function suggestions are still
            // returned.
            methodSuggestions = suggestFrom(f, fm.getFunctions(env).listFunctions(), env);
         } catch (ExpressionException ee) {
         }
      }

      // Null means nothing close was found in either source, never an empty string.
      if (functionSuggestions == null && methodSuggestions == null)
         return null;
      
      StringBuffer sb = new StringBuffer();
      
      // Methods are listed before functions, with a blank line between the two sections only when
      // both are present.
      if (methodSuggestions != null) {
         String methods =
               new StringBuffer().append("  Methods:\n").append(methodSuggestions).toString();
         sb.append(methods);
         if (functionSuggestions != null)
            sb.append("\n");
      }
      if (functionSuggestions != null) {
         sb.append(new StringBuffer().append("  Functions:\n").append(functionSuggestions).toString());
      }


      return new String(sb);
   }


   /** Suggest a selection from a given enumeration by evaluating closeness.
    * @f the function call that the user typed
    * @fe the set of known functions, methods, or whatever
    */
   private static String suggestFrom(FunctionCallExpression f, Enumeration fe, Environment env) {
      
      if (fe == null)
         return null;
      
      // Names are compared in lower case on both sides, so a typed name that differs only in case
      // has distance 0.
      String functionName = f.getFunctionName().toLowerCase();
      int name_length = TextUtils.length(functionName);
      String name;
      
      OrderedListExpression suggestedFunctions = null;
      
      while (fe.hasMoreElements()) {
         FunctionDescriptor def = (FunctionDescriptor) fe.nextElement();
         name = def.getName().toLowerCase();
         int max_length = Math.max(name_length, TextUtils.length(name)); 

         try {

            // A known name matches when it equals the typed name, contains it (only for typed
            // names of three or more characters, so very short names don't match almost
            // everything), or is within an edit distance of a third of the longer name. For "sqr"
            // against "sqrt", the longer length is 4, so a distance of 1 is within 1.33.
            if (name.equals(functionName) ||

               /* See if the entered function name is a substring of the
                                 known function name */
                  (name_length >= 3 && name.indexOf(functionName) != -1) ||

               /* See if the distance between the entered function name
                                  and the known name is at most a third of the longer length */

                  EditDistance.damerauLevenshteinDistance(functionName, name) <= ((double) max_length) / 3) {

               // The list is built only on the first match, so no match at all leaves it null and
               // the method returns null instead of an empty string.
               if (suggestedFunctions == null)
                  suggestedFunctions = new OrderedListExpression(1, comparator, f);

               try {
                  // Insertion uses the comparator below, so the list stays sorted by closeness to
                  // the typed name.
                  suggestedFunctions.insertOrdered(def, env, true);
               } catch (ExpressionException ee) {
                  System.out.println("FunctionSuggester.suggestFunctions:  error inserting " + def + "\n   " + ee);
               }
            }
         } catch (ArgumentException ae) {
            // Skip elements that cannot be compared.
         }
      }

      if (suggestedFunctions == null)
         return null;

      int size = suggestedFunctions.getChildCount();

      StringBuffer sb = new StringBuffer();
      try {
         for (int i = 0; i < size; i++) {
            // Each suggestion becomes its own line, indented by three spaces under the heading
            // that suggest adds.
            sb.append(new StringBuffer().append("   ").append(env.format(suggestedFunctions.getChild(i))).append("\n").toString());
         }
      } catch (InvalidChildException ee) {
         env.outputln("FunctionSuggester:  Unexpected InvalidChildException:\n   " + ee);
      }

      return new String(sb);
   }


   /**
    * Orders suggestions by edit distance, then by how close the parameter count is to the number
    * of arguments typed. Equal on both counts gives 0.
    */
   private static class SuggestionComparator implements ValueComparison {
      
      public int compare(Expression left, Expression right, Environment env,
                         Expression f) throws ExpressionException {

         FunctionCallExpression call = (FunctionCallExpression) f;
         String functionName = call.getFunctionName().toLowerCase();
         
         String nameLeft = ((FunctionDescriptor) left).getName().toLowerCase();
         String nameRight = ((FunctionDescriptor) right).getName().toLowerCase();
         
         int distLeft = EditDistance.damerauLevenshteinDistance(functionName, nameLeft);
         int distRight = EditDistance.damerauLevenshteinDistance(functionName, nameRight);
         
         // Sort first by edit distance from entered function name
         if (distLeft < distRight) return -1;
         if (distLeft > distRight) return 1;

         // If they have equal distance, sort by number of arguments
         
         // The number of arguments entered by the user
         int parameterCount = call.getChildCount();

         // The number of parmeters of the known function on the left and the right
         int leftParameterCount = ((FunctionDefinition) left).getParameterCount();
         // This cast assumes every entry is also a FunctionDefinition, not only a
         // FunctionDescriptor.
         int rightParameterCount = ((FunctionDefinition) right).getParameterCount();


         // With 2 arguments typed, parameter counts of 1 and 3 both give a delta of 1 and rank
         // equal.
         int deltaLeft  = Math.abs(leftParameterCount  - parameterCount);
         int deltaRight = Math.abs(rightParameterCount - parameterCount);


         if (deltaLeft < deltaRight) return -1;
         if (deltaLeft > deltaRight) return 1;


         // Otherwise, same.
         return 0;
      }
   }
}
