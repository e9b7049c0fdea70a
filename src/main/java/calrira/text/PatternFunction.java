package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

/**
 * Represents an Expression factory that applies a compiled regular
 * expression pattern to a string.
 */

public class PatternFunction implements ExpressionFactory {
   /**
    * Compiled once in the constructor and reused by every evaluate call. A bad regexp fails at
    * construction time.
    */
   private Object compiledPattern;
   
   public PatternFunction(String regexp) throws ArgumentException {
      compiledPattern = RegexUtil.compile(regexp);
   }

   public StringExpression evaluate(StringExpression input,
                                    Environment env) throws ArgumentException {
      return new StringConstant(RegexUtil.applyPattern(input.getText(), compiledPattern));
   }
   
   /**
    * The argument must be a StringExpression; anything else throws ClassCastException.
    */
   public Expression makeExpression(Object argument, Environment env) throws ExpressionException {
      
      // Note:  this calls evaluate, which may be subclassed and do useful
      // logic.
      return evaluate((StringExpression) argument, env);
   }   
}
