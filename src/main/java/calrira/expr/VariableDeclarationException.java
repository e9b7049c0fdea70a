/*
 * Thrown when a variable cannot be declared, for instance when already defined.
 */
package calrira.expr;

public class VariableDeclarationException extends ExpressionException {
   public VariableDeclarationException(String s, Expression ex) {
      super(s, ex);
   }
}
