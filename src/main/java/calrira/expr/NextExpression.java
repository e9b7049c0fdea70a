/*
 * Evaluation never returns normally; it always throws NextWithoutLoopException. The zero- and
 * one-argument constructors build that exception once, and each evaluation rethrows the same
 * instance. The two-argument form evaluates its level expression on every call and throws a fresh
 * exception carrying the label and that level as an int.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.pattern.Bindings;

/**
 * Throws a NextWithoutLoopException, optionally with a label and a level.
 */

public class NextExpression extends CompositeExpression {
   public static final String NEXT_NAME = "next";

   private Expression levelExpression = null;
   private String label = null;
   private NextWithoutLoopException exception = null;

   public NextExpression() {
      super(0);
      exception = new NextWithoutLoopException(this);
   }

   public NextExpression(String label) {
      super(1);

      // The label field stays null in this form; the label is kept only in the prebuilt exception
      // and the child string.
      this.exception = new NextWithoutLoopException(label, this);
      addChild(new StringConstant(label));            // Save label for output
   }

   public NextExpression(String label, Expression levelExpression) {
      super(2);

      this.label = label;         // Save label
      this.levelExpression = levelExpression;

      addChild(new StringConstant(label));            // Save label for output
      addChild(levelExpression);
   }

   public Expression evaluate(Environment env) throws ExpressionException, NextWithoutLoopException {
      if (exception != null)
         throw exception;

      // This point is reached only through the two-argument constructor, the one form that leaves
      // exception null and sets levelExpression.
      Expression level = levelExpression.evaluate(env);

      try {
         // The ConformalityError comes from asInt, before any exception is constructed.
         throw new NextWithoutLoopException(label, BuiltinFunctions.asInt(level), this);
      } catch (ConformalityError e) {
         throw new ArgumentException("NextExpression:  level did not evaluate to an integer: " +
                                      env.format(level), levelExpression);
      }
   }

   public boolean isConstant() {
      return false;
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
      return this==e;
   }

   public String getTypeName() {
      return NEXT_NAME;
   }
}
