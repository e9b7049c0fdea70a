package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

/** This is a base class to handle functions that take a single string and
 *  return another string.
 */
public abstract class StringFunction extends AbstractFunctionDefinition {
   
   public StringFunction(boolean callsByValue) {
      super(1, callsByValue);
   }
   
   /**
      Performs the function on the arguments specified and returns
      an expression representing the results.
      
      @param environ Environment in which function is being evaluated
      @param args The expressions passed to the method.  Must be
         of type IndexedExpression and represent the list of arguments
         to the function, or a single expression.
    */
   public Expression callFunction(Environment environ, Expression args) throws ExpressionException {
      Expression exp;

      // An args value with no child 0 is reported as an argument error, not as an index failure.
      try {
         exp = args.getChild(0);
      } catch (InvalidChildException e) {
         throw new ArgumentException("Bad child", args);
      }

      // Only string expressions are accepted; other values are never converted to strings.
      if (!(exp instanceof StringExpression)) {
         throw new ArgumentException("String Function: Bad argument: " + environ.format(exp), exp);
      }

      StringExpression se = (StringExpression) exp;
      String s = se.getText();
      s = transform(s);

      // The transformed text is always returned as a new constant.
      return new StringConstant(s);
   }

   /**
    * Subclasses map one string to another; the input comes from a StringExpression value.
    */
   protected abstract String transform(String a);
}
