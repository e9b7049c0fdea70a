package calrira.expr;

import calrira.pattern.Bindings;

/**
 * This is an expression class that evaluates its operands in an unsafe way, ignoring errors.
 */
public class UnsafeEvalExpression extends CompositeExpression {
   public static final String UNSAFE_EVAL_NAME ="unsafeEval";

   public UnsafeEvalExpression(Expression child) {
      super(1);

      // A list argument is unwrapped to its first element. If getChild(0) fails, a message is
      // printed and no child is added.
      if (child instanceof IndexedExpressionList) {
         try {
            addChild(child.getChild(0));
         } catch (calrira.expr.InvalidChildException ee) {
            System.out.println("Cannot construct UnsafeEvalExpression with empty list");
         }
      } else {
         addChild(child);
      }
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      // The security check runs before any operand is evaluated, so a refused call evaluates
      // nothing.
      env.getSecurityHelper().checkUnsafeEval();

      try {

         // The child is evaluated once here, and its result is evaluated again in evalOperand,
         // where strings are run as program text.
         Expression op = getChild(0).evaluate(env);

         if (op instanceof Statements) {
            // A block is evaluated as a whole.
            return evalOperand(op, env);

         } else if (op instanceof IndexedExpressionList) {
            // For expressions lists, such as arrays or argument lists, try
            // to evaluate each element individually and just insert holes in
            // the output by adding UndefinedValues.
            IndexedExpressionList list = (IndexedExpressionList) op;

            int count = list.getChildCount();
            CompositeExpression ret = new ArrayExpression(count);
            // Each element is evaluated on its own. A failure becomes UndefinedValue at that
            // index, so the result keeps the input's length.
            for (int i = 0; i < count; i++) {
               try {
                  ret.addChild(evalOperand(list.getChild(i), env));
               } catch (calrira.expr.ExpressionException ee) {
                  ret.addChild(UndefinedValue.INSTANCE);
               }
            }
            return ret;

         } else {

            return evalOperand(op, env);
         }
      } catch (calrira.expr.InvalidChildException ee) {

         // An InvalidChildException from evaluating the child is printed, and this expression is
         // returned unevaluated.
         env.outputln(ee.toString());
         return this;
      }
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings,
      Environment env, boolean assignValues) {
      if (this == e)
         return true;

      if (e instanceof UnsafeEvalExpression)
         return childrenEqual(e, bindings, env, assignValues);
      else
         return false;
   }

   /**
    * Evaluate the operand and return an Expression.
    *
    * @param op the operand to evaluate
    * @param env the environment for evluation
    * @return the value of the evaluation.
    * @throws ExpressionException
    */
   private static Expression evalOperand(Expression op, Environment env)
         throws ExpressionException {

      // Every failure, including any Throwable, becomes UndefinedValue, so this method never
      // throws.
      try {

         // String operands are parsed and run with env.eval. Other operands are simply evaluated.
         if (op instanceof StringExpression) {
            String ret = ((StringExpression) op).getText();

            // A string without text evaluates to void.
            if (ret == null)
               return VoidValue.VOID;
            else
               return env.eval(ret).evaluate(env);
         } else {
            return op.evaluate(env);
         }

      } catch (calrira.expr.ExpressionException ee) {
         // If evaluation throws an exception, return UndefinedValue.

         return UndefinedValue.INSTANCE;
      } catch (Throwable t) {
         return UndefinedValue.INSTANCE;
      }
   }

   public boolean isConstant() {
      // The result depends on the environment and on code run at evaluation time.
      return false;
   }

   public String getTypeName() { return "unsafeEval"; }
}
