package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BinaryFunctionNode;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.StringExpression;

/**
 * Implementations for the select and remove functions.
 */
public class SelectFunction
{
   /**
    * Implementation of select and remove.
    * @param arg1 The thing to select from.
    * @param arg2 The criterion for selection.
    * @param arg3 An extra argument passed to the selection expression.
    * @param env the environment.
    * @param keepMatches true to keep the matching elements (select), false to drop them (remove).
    * @return the result
    */
   public static Expression select(Expression arg1, Expression arg2, Expression arg3,
				   Environment env, boolean keepMatches) throws ExpressionException
   {
       // A string selector is handled by a StringSelectExpression.
       if (arg2 instanceof StringExpression)
       {
	   // The string is used as a regular expression. A string selector with a non-enumerable first
	   // argument falls through to the later checks and is rejected.
	   String regex = ((StringExpression) arg2).getText();
	   if (arg1 instanceof Enumerable)
	   {
	       Expression retVal =
		   new StringSelectExpression((Enumerable) arg1, regex, arg3, keepMatches);
               return ExpressionUtils.simplifyExpression((Enumerable) retVal, arg1, env);
	   }
       }
       
       // A BinaryFunctionNode selector is handled by a SelectExpression.
       if (arg2 instanceof BinaryFunctionNode)
       {
	   BinaryFunctionNode bf = (BinaryFunctionNode) arg2;

           // Each supported selector produces a lazy select expression that simplifyExpression may
           // then reduce.
           if (arg1 instanceof Enumerable)
           {
	       Expression retVal = 
		   new SelectExpression((Enumerable) arg1, bf, arg3, keepMatches);
               return ExpressionUtils.simplifyExpression((Enumerable) retVal, arg1, env);
           }
       }

       // FunctionDefinition is checked last, after the two special selector kinds.
       if (!(arg2 instanceof FunctionDefinition))
       {
	   throw new ArgumentException("Second argument to select/remove must be an anonymous function or a regular expression.", arg2);
       }

       FunctionDefinition f = (FunctionDefinition) arg2;
       if (arg1 instanceof Enumerable)
       {
	   Expression retVal = 
	       new SelectExpressionFunction((Enumerable) arg1, f, arg3, keepMatches, env);
	   // The environment is passed at construction, unlike the regex and node cases.
	   return ExpressionUtils.simplifyExpression((Enumerable) retVal, arg1, env);
       }

       // Reached only when the selector is valid but the data cannot be enumerated.
       throw new ArgumentException("First argument to select must be a list or enumeration.", arg1);
   }  // select

}
