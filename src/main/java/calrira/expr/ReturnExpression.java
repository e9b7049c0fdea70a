package calrira.expr;

import calrira.pattern.Bindings;

/**
 * When evaluated, throws a ReturnOutsideFunctionException holding the
 * evaluated value, or no value for the singleton instance.
 */

public class ReturnExpression implements Expression {
   public static final String RETURN_NAME = "return";

   /**
    * The shared instance represents a bare return. It throws one prebuilt exception that carries
    * VOID.
    */
   public static final ReturnExpression INSTANCE = new ReturnExpression();

   // Only set for the singleton instance.
   private ReturnOutsideFunctionException returnException;

   // Only set for a return expression created to hold a specific value
   private Expression value;

   private ReturnExpression() {
      this.value = null;
      returnException = new ReturnOutsideFunctionException(this, VoidValue.VOID);
   }

   public ReturnExpression(Expression value) {
      this.value = value;
      returnException = null;
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
      return this==e;
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      if (value == null)
         throw returnException;

      // Carry the evaluated return value with the exception.
      throw new ReturnOutsideFunctionException(this, value.evaluate(env));
   }

   public String getTypeName() {
      return RETURN_NAME;
   }

   public int getChildCount() {
      return 1;
   }

   public Expression getChild(int n) throws InvalidChildException {
      if (n == 0) {
         return value == null ? VoidValue.VOID : value;   // For the singleton instance's sake
      }

      throw new InvalidChildException("ReturnExpression.getChild:  Requested invalid child " + n + ".", this);
   }

   public boolean isConstant() {
     return false;
   }
}
