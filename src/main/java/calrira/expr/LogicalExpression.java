package calrira.expr;

import calrira.pattern.Bindings;

/**
 * An expression applying a LogicalOperator (and, or, xor, nor, nand,
 * implies, not) to its children.  The operands are evaluated left to right
 * and only as far as needed: "false and x" does not evaluate x.
 */
public class LogicalExpression extends CachingExpression implements Operator {

   private final LogicalOperator operator;

   /**
    * Creates the expression with the operator and its operands; for NOT,
    * right is null.
    */
   public LogicalExpression(LogicalOperator operator, Expression left, Expression right) {
      // One child for NOT, two otherwise; construct may add more operands after this.
      super(right == null ? 1 : 2);
      this.operator = operator;
      addChild(left);
      if (right != null)
         addChild(right);
   }

   /**
    * Builds the expression for the operator from a list of operands, as the
    * expression constructors do when rebuilding an expression by type name.
    */
   public static Expression construct(LogicalOperator operator, IndexedExpressionList children,
                                      Environment env) throws InvalidChildException {
      // This starts from a one-operand expression and adds the rest, so AND, OR and XOR can take
      // any number of operands.
      LogicalExpression result = new LogicalExpression(operator, children.getChild(0), null);
      for (int i = 1; i < children.getChildCount(); i++)
         result.addChild(children.getChild(i));
      return result;
   }

   protected Expression computeValue(Environment env) throws ExpressionException {
      // NOT looks only at operand 0.
      if (operator == LogicalOperator.NOT)
         return BooleanValues.of(!operand(0, env));

      final int count = getChildCount();

      // Only the first two operands count. When the left is false the right is never evaluated.
      if (operator == LogicalOperator.IMPLIES)
         return BooleanValues.of(!operand(0, env) || operand(1, env));

      // XOR never stops early: every operand is evaluated. It is true for an odd count of true
      // operands, so true, true, true gives true.
      if (operator == LogicalOperator.XOR) {
         boolean odd = false;
         for (int i = 0; i < count; i++)
            odd ^= operand(i, env);
         return BooleanValues.of(odd);
      }

      // AND and NAND stop at the first false operand, OR and NOR at the first true one.
      final boolean conjunction = (operator == LogicalOperator.AND || operator == LogicalOperator.NAND);
      final boolean negated = (operator == LogicalOperator.NAND || operator == LogicalOperator.NOR);
      // Starting at the conjunction value lets the loop run until one operand differs from it. For
      // AND over (true, false, x), x is never evaluated and the result is false; NAND turns that
      // into true.
      boolean result = conjunction;
      for (int i = 0; i < count && result == conjunction; i++)
         result = operand(i, env);
      // negated inverts the result for NAND and NOR.
      return BooleanValues.of(result != negated);
   }

   /** Evaluates operand i and returns its truth value. */
   private boolean operand(int i, Environment env) throws ExpressionException {
      // Each call evaluates the child again, so no operand value is kept between calls.
      return ConditionEvaluator.isTrue(env, getChild(i).evaluate(env));
   }

   public boolean isEquivalentTo(Expression ex, Bindings bindings,
                                 Environment env, boolean decompose) {
      if (this == ex)
         return true;

      // Different operators are never equivalent, even over the same operands.
      if (!(ex instanceof LogicalExpression) || ((LogicalExpression) ex).operator != operator)
         return false;

      // Apart from IMPLIES the operands may be matched in any order.
      if (operator.isAssociative() && operator != LogicalOperator.NOT)
         return childrenEqualPermuted(ex, bindings, env, decompose);
      // Otherwise operands must match in order, since "a implies b" is not "b implies a".
      return childrenEqual(ex, bindings, env, decompose);
   }

   public String getTypeName() {
      return operator.getName();
   }

   public String getSymbol() {
      return operator.getSpacedText();
   }

   public int getPrecedence() {
      return operator.getPrecedence();
   }

   public int getArity() {
      // NOT is a prefix operator; the others are written between their operands.
      return (operator.getArity() == 1) ? 1 : -1;
   }
}
