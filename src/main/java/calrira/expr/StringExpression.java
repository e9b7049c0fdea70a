package calrira.expr;

/**
 * Interface for an object that has a getText() method to return a string
 * value to be interpreted as a string literal.
 */
public interface StringExpression extends Expression {
   /**
    * Gets the string value of the expression, to be used as the contents
    * of a string.
    */
   public String getText();
}
