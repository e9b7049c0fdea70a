/*
 * Builds a RegexPattern from a string argument in applyElement, the hook this class fills in for
 * ElementwiseFunction. Any argument that is not a StringExpression raises an ArgumentException
 * carrying that argument.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.RegexPattern;

class RegexNoOptionsFunction extends ElementwiseFunction
{
   private final BuiltinFunctions outer;

   RegexNoOptionsFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 

   protected Expression applyElement(Environment env, Expression arg)
           throws ExpressionException {
       if (!(arg instanceof StringExpression)) {
           throw new ArgumentException("Argument to regex must be a string.",
                   arg);
       }

       // Only the string's text goes to the pattern; no flags or options are given.
       return new RegexPattern(((StringExpression) arg).getText());
   }
} // end of anonymous class
