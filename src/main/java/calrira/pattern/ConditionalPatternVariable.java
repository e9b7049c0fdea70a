package calrira.pattern;

import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A pattern variable with a condition, e.g. <CODE>_x /; x > 0</CODE>: it
 * matches what the variable matches, provided the condition, with the
 * bindings substituted, evaluates to true.
 */
public class ConditionalPatternVariable extends AnythingPattern {
   private Expression condition;

   public static ConditionalPatternVariable create(AnythingPattern variable, Expression condition) {
      return new ConditionalPatternVariable(variable.getSymbol(), condition);
   }

   private ConditionalPatternVariable(String name, Expression condition) {
      super(name);
      this.condition = condition;
   }

   public Expression getCondition() {
      return condition;
   }

   /**
    * A failed condition, or one that cannot be evaluated, undoes the binding and fails the match.
    * Patterns compared with each other (rules with rules) are matched by name only.
    */
   public boolean isEquivalentTo(Expression b, Bindings bindings, Environment env,
            boolean forSolver) {
      // The mark is taken before the variable binds, so a failed condition undoes exactly this
      // binding.
      int mark = bindings.mark();
      if (!super.isEquivalentTo(b, bindings, env, forSolver))
         return false;
      // A pattern cannot satisfy a condition that is evaluated, so against another pattern only
      // the name match counts.
      if (b instanceof Pattern)
         return true;
      try {
         // The bindings are substituted first, so x in the condition stands for the expression
         // bound to _x.
         if (ConditionEvaluator.isTrue(env, SymbolicUtils.substitute(condition, env, bindings).evaluate(env)))
            return true;
      } catch (ExpressionException e) {
         // Treated as a false condition.
      }
      bindings.restore(mark);
      return false;
   }
}
