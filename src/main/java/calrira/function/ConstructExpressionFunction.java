/*
 * Implements constructExpression[name, args]. A single argument that is not a list is wrapped in a
 * one-element array. The name must be a string, passes a security check, and then
 * ExpressionConstructors.construct builds the expression from the name and arguments.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.pattern.ExpressionConstructors;

/**
 * Construct an expression with the given name and the given argument or
 * list of arguments.
 */
class ConstructExpressionFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   ConstructExpressionFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException { super(flag); this.outer = outer; } 
   protected Expression doMethod(Environment env, Expression v1, Expression v2)
           throws ArgumentException, ExpressionException, ExpressionException3
   {
      IndexedExpressionList args;
      
      // A list is used as the argument list as is. Any other value x becomes the list [x]; for
      // example, constructExpression["f", 3] builds with args [3].
      if (v2 instanceof IndexedExpressionList)
      {
         args = (IndexedExpressionList) v2;
      }
      else
      {
         ArrayExpression array = new ArrayExpression(1);
         array.setElement(0, v2, env);
         args = array;
      }
      
      // The arguments are prepared before the name is checked, so a name that is not a string
      // still ends in the error below.
      if (v1 instanceof StringExpression)
      {
         String show = ((StringExpression) v1).getText();
         // The check runs before construction, so if it throws, nothing is built.
         env.getSecurityHelper().checkConstructExpression(show);
         return ExpressionConstructors.construct(show, args, env);
      }
      else
      {
         throw new ArgumentException("First argument to constructExpression must be a string.", v1);
      }
   }
} // end of anonymous class
