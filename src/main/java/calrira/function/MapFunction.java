/*
 * Applies one function to every item of a data collection and gathers the results, in item order,
 * into a new array. apply accepts the function either as a name string or as a FunctionDefinition,
 * and turns the data into a list first. A name is resolved through the environment's function
 * manager by mapNamed. Both paths end in mapFunction, which builds each call's argument list and
 * invokes the function once per item. The wrappedArguments flag decides whether a list item is
 * spread over the parameters or passed whole, optionally with a shared extra argument.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringExpression;

class MapFunction
{
   public static Expression apply(Expression func, Expression data, boolean wrappedArguments, Expression extraArg, Environment env)
      throws ArgumentException, ExpressionException
   {
      if (func instanceof StringExpression)
      {
         String funcName = ((StringExpression) func).getText();

         IndexedExpressionList actualArguments = 
            ArrayUtils.toList(data, env);
         return mapNamed(funcName, actualArguments, wrappedArguments, extraArg, env);
      }
      else if (func instanceof FunctionDefinition)
      {
         FunctionDefinition def = (FunctionDefinition) func;
         
         IndexedExpressionList actualArguments = 
               ArrayUtils.toList(data, env);
         
         return mapFunction(def, actualArguments, wrappedArguments, extraArg, env);
      }
      else
      {
         throw new ArgumentException("MapFunction:  Arguments should be [Function, data].  " +
            "Encountered unsupported types: [" + func.getTypeName() + ", " + 
            data.getTypeName() + "]" +
            " which are not supported yet.", data);
      }
   }

   public static Expression mapNamed(String funcName, IndexedExpressionList data, 
         boolean wrappedArguments, Expression extraArg, Environment env)
      throws ArgumentException, ExpressionException
   {
      // Empty data yields an empty array before any lookup, so an unknown name is not reported in
      // that case.
      int numData = data.getChildCount();
      if (numData == 0)
         return new ArrayExpression(0);

      int numArgs;

      if (!wrappedArguments)
      {
         // Only the first item sets the arity used for the lookup; for example, a first item [x,
         // y] searches for a two-argument function.
         numArgs = data.getChild(0).getChildCount();
         if (numArgs == 0) // For 1-argument functions
            numArgs = 1;
      }
      else if (extraArg == null)
      {
         // Each data item is passed as the single argument.
         numArgs = 1;
      }
      else
      {
         // The item plus the extra argument.
         numArgs = 2;
      }

      FunctionCallManager fm = env.getFunctionManager();
      FunctionDefinition funcDef = null;   
      try
      {
         funcDef = fm.findFunction(funcName, numArgs, env);
         if (funcDef == null)
         {
            throw new ArgumentException(
               "MapFunction:  No function found named '" + funcName + 
                  "' with " + numArgs + " arguments.", 
               data);
         }
      }
      catch (RequiresArgumentsException rae)
      {
         // Names that need the actual arguments to choose an overload end the mapping with a
         // message and a null result.
         env.outputln("MapFunction:  Functions requiring disambiguation " + 
            "by arguments is not supported yet.");
         return null;
      }
      
      return mapFunction(funcDef, data, wrappedArguments, extraArg, env);
   }

   public static Expression mapFunction(FunctionDefinition func, IndexedExpressionList data,
         boolean wrappedArguments, Expression extraArg, Environment env)
      throws ArgumentException, ExpressionException
   {
      int numData = data.getChildCount();
      CompositeExpression retval = new ArrayExpression(numData);

      FunctionCallManager fm = env.getFunctionManager();
      int functionParameterCount = func.getParameterCount();
      try
      {
         for (int i=0; i<numData; i++)
         {
            Expression a;
            
            a = data.getChild(i);

            if (!wrappedArguments)
            {
               // A list item with more elements than the function has
               // parameters is split: the leading elements become separate
               // arguments and the rest become a final list argument.
               if (a instanceof IndexedExpressionList &&
                   a.getChildCount() > functionParameterCount)
               {
                   // Example with three parameters: item [a, b, c, d, e] becomes [a, b, [c, d,
                   // e]], with the tail taken by sliceRange from index 2 to the end. Items no
                   // longer than the parameter count are passed unchanged as the argument list.
                   ArrayExpression newArguments = new ArrayExpression(functionParameterCount);

                   if (functionParameterCount == 1)
                   {
                       // The whole item is the single argument.
                       newArguments.addChild(a);
                   }
                   else
                   {
                       for (int j=0; j<functionParameterCount-1; j++)
                       {
                           newArguments.addChild(a.getChild(j));
                       }

                       // With zero parameters this test is false, and the argument list stays
                       // empty.
                       if (functionParameterCount >= 1)
                       {
                           // Create a new sublist for the remaining arguments.
                           IndexedExpressionList lastArg = ArrayUtils.sliceRange((IndexedExpressionList) a, 
                                                                           functionParameterCount-1, 
                                                                           a.getChildCount(), 
                                                                           env);
                           newArguments.addChild(lastArg);
                       }
                   }

                   a = newArguments;
               }
            }
            else
            {               
                // Wrapped mode passes each item whole: [item], or [item, extraArg] when an extra
                // argument is given.
                int numListArgs = 1;
                if (extraArg != null)
                    numListArgs = 2;

                ArrayExpression listArguments = new ArrayExpression(numListArgs);
                listArguments.addChild(a);
                if (extraArg != null)
                    listArguments.addChild(extraArg);

                a = listArguments;
            }

            // Results are appended in item order, so index i of retval holds the result for data
            // item i.
            Expression d = fm.invokeFunction(func, env, a, true, null, false);
            retval.addChild(d);
         }
         
         return retval;
      }
      catch (InvalidChildException ice)
      {
         // An InvalidChildException from any item aborts the whole map with a message and a null
         // result, not a partial array.
         env.outputln("Unexpected InvalidChildException in MapFunction.apply.");
         return null;
      }
   }
}
