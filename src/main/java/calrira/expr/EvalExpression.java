package calrira.expr;

import calrira.pattern.Bindings;
import calrira.security.RestrictiveSecurityHelper;
import calrira.security.SecurityHelper;

/**
 * Parses and evaluates an expression given as a string.
 */

public class EvalExpression extends CompositeExpression {
   public static final String EVAL_NAME = "eval";
   private boolean strict;
   private boolean pushContext;

   public EvalExpression(Expression input, boolean strict, boolean pushContext) {
      super(1);

      this.strict = strict;
      this.pushContext = pushContext;

      // If given a list, use only its first element.

      if (input instanceof IndexedExpressionList) {
        try {
              addChild(input.getChild(0));
           } catch (InvalidChildException nse) {
              System.out.println("Cannot construct EvalExpression with empty list");
           }
      } else {
         addChild(input);
      }
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      Expression input = getChild(0).evaluate(env);

      return evaluateSafely(input, env, strict, pushContext);
   }

   // Evaluate input within env using a restrictive security helper, and in a new
   // context frame if pushContext is true.
   private static Expression evaluateSafely(Expression input,
                                            Environment env, boolean strict, boolean pushContext)
      throws ExpressionException {
      // The caller's security helper is saved so the finally block restores it even when
      // evaluation throws.
      SecurityHelper helper = env.getSecurityHelper();
      try {
         env.setSecurityHelper(RestrictiveSecurityHelper.INSTANCE);

         // When a context frame is pushed, the same finally block removes it. This keeps push and
         // pop paired on every exit path.
         if (pushContext)
            env.addContextFrame(new ContextFrame(), true);

         // A sequence of statements is evaluated as a single child.
         if (input instanceof Statements) {
            return (evaluateChild(input, env, strict));
         } else {

            try {
               if (input instanceof IndexedExpressionList) {
                  IndexedExpressionList childList = (IndexedExpressionList)input;

                  int childCount = childList.getChildCount();

                  // If the result was an array, evaluate each individual expression in the
                  // array and return the array result.
                  ArrayExpression result = new ArrayExpression(childCount);

                  for (int i = 0; i < childCount; i++) {
                     try {
                        // In non-strict mode, a failed element becomes UndefinedValue, and the
                        // other elements are still evaluated.
                        result.addChild(evaluateChild(childList.getChild(i), env, strict));
                     } catch (ExpressionException nee) {
                        // In strict mode, pass the error on; otherwise store an undefined value.
                        if (strict)
                           throw nee;
                        result.addChild(UndefinedValue.INSTANCE);
                     }
                  }

                  return result;
               }

               return (evaluateChild(input, env, strict));
            } catch (InvalidChildException nse) {
               env.outputln("EvalExpression.evaluate: invalid child:\n  " + nse.toString());
               return input;
            }
         }

      }
      finally {
         env.setSecurityHelper(helper);
         if (pushContext)
            env.removeContextFrame();
      }
   }

   private static Expression evaluateChild(Expression child, Environment env,
                                           boolean strict)
      throws ExpressionException {
      try {
         if (child instanceof StringExpression) {
            String str = ((StringExpression)child).getText();
            // A null string text evaluates to VOID instead of being parsed.
            if (str == null) {
               return VoidValue.VOID;
            } else {
               return env.eval(str).evaluate(env);
            }
         } else {
            return (child.evaluate(env));
         }


      } catch (ExpressionException ne) {
         if (strict)
            throw ne;
         return UndefinedValue.INSTANCE;
      } catch (Throwable t) {
         // In strict mode, any other failure is passed on; otherwise it yields an undefined value.
         if (strict && t instanceof RuntimeException)
            throw (RuntimeException)t;
         if (strict && t instanceof Error)
            throw (Error)t;
         if (strict)
            throw new ExpressionError2(t.getMessage(), child);
         return UndefinedValue.INSTANCE;
      }
   }

   public boolean isConstant() {
      return false;
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
      if(this==e)
         return true;

      if (e instanceof EvalExpression)
         return childrenEqual(e, bindings, env, allowBindingChanges);
      else
         return false;
   }

   public String getTypeName() {
      return EVAL_NAME;
   }
}
