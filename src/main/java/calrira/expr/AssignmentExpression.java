package calrira.expr;

import calrira.pattern.Bindings;

/**
 * AssignmentExpression's evaluation is the change
 * of an environment's symbol association. It allows
 * evaluation of expressions like "x = x + 1".
 *
 */

public class AssignmentExpression implements Expression, Operator {
   public static final String ASSIGNMENT_NAME = "Assignment";

   private Assignable assignable;
   private Expression value;

   public AssignmentExpression(Assignable assignable, Expression value) {
      this.assignable = assignable;
      this.value = value;
   }

   public Expression evaluate(Environment env) throws ExpressionException {

      // The value is evaluated before assignment, and the evaluated result is also the value of
      // the whole expression.
      Expression temp = value.evaluate(env);

      try {
         assignable.assign(temp, env);
         return temp;
      } catch (StacklessException se) {
         // Replace the exception with one pointing to us.
         throw new StacklessException(se.getMessage(), this);
      }
   }

   public int getChildCount() {
      return 2;
   }

   public Expression getChild(int n) throws InvalidChildException {
      if(n==0)
         return assignable;
      if(n==1)
         return value;

      throw new InvalidChildException("AssignmentExpression: bad child " + n, this);
   }

   public boolean isConstant() {
      return false;
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
      if(this==e)
         return true;

      if(e instanceof AssignmentExpression) {
        AssignmentExpression ae = (AssignmentExpression)e;

         // Binding changes made while matching are rolled back if the match does not succeed.
         int saved = 0;
         if (allowBindingChanges)
            saved = bindings.mark();

         boolean matched = false;
         try {
            matched = (assignable.isEquivalentTo(ae.assignable, bindings, env, allowBindingChanges) &&
                    value.isEquivalentTo(ae.value, bindings, env, allowBindingChanges));
            return matched;
         } finally {
            if (allowBindingChanges && !matched)
               bindings.restore(saved);
         }
      } else {
         return false;
      }
   }

   public String getTypeName() {
      return ASSIGNMENT_NAME;
   }

   public String getSymbol() {
      return " = ";
   }

   public int getPrecedence() {
      return 30;
   }

   /**
    * The preferred Arity for this operator.
    */
   public int getArity() {
      return -1;
   }
}
