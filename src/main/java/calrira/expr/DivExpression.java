/*
 * Evaluates both operands and, when they are mutually conformal units, returns the floored
 * quotient of their scales as a dimensionless value; any other pair of operands raises
 * ArgumentException. The quotient is produced in computeValue, the hook this class supplies to
 * CachingExpression.
 */
package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.core.CalriraNumber;
import calrira.core.IntervalSupport;
import calrira.core.NumberMath;
import calrira.core.NumericValue;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
* An expression evaluating both of two Expressions and returning their
* integer (floored) quotient.
*/
public class DivExpression extends CachingExpression implements Operator {

	public static final String DIV_NAME = "div";

   /**
    * Create a new DivExpression, dividing two values.
    */
   public DivExpression(Expression left, Expression right) {
      super(2);

      addChild(left);
      addChild(right);
   }

   protected Expression computeValue(Environment env) throws ExpressionException {
      Expression left = getChild(0);
      Expression right = getChild(1);

      Expression leftEval = left.evaluate(env);
      Expression rightEval = right.evaluate(env);

      // Only the unit-by-unit case is handled; a non-unit on either side skips to the final
      // ArgumentException.
      if ((leftEval instanceof UnitExpression) &&
          (rightEval instanceof UnitExpression)    ) {
         Unit lUnit = ((UnitExpression) leftEval).getUnit();
         Unit rUnit = ((UnitExpression) rightEval).getUnit();

         if (UnitMath.areConformal(lUnit, rUnit)) {
            // Conformal units divide to a pure number, so only the two scales matter and the
            // result carries no dimension.
            NumericValue dividend = lUnit.getScale();
            NumericValue divisor  = rUnit.getScale();

            // Two exact integers take the integer division path; for example 7 and 2 give 3.
            if (dividend.isInteger() && divisor.isInteger())
               return DimensionlessUnitValue.valueOf(NumberMath.floorDivide(
                  (CalriraNumber) dividend, (CalriraNumber) divisor));

            // Other scales are divided first and the quotient is then floored, so 7.5 over 2 gives
            // 3.75, which floors to 3; an AbstractRationalException from either step becomes an
            // ArgumentException.
            try {
               return DimensionlessUnitValue.valueOf(IntervalSupport.floor(
                  IntervalSupport.divide(dividend,
                                         divisor)));
            } catch (AbstractRationalException e) {
               throw new ArgumentException("Error in div: " + e, this);
            }
         }
      }
      throw new ArgumentException("Arguments to div must be conformal units.", this);
   }

   public boolean isEquivalentTo(Expression ex, Bindings match,
                                 Environment env, boolean secure) {
      if (this == ex) return true;

      if (ex instanceof DivExpression)
         return childrenEqual(ex, match, env, secure);
      return false;
   }

   public String getTypeName() {
      return DIV_NAME;
   }

   public String getSymbol() {
      return " div ";
   }

   public int getPrecedence() {
      return 500;
   }

   public int getArity() {
      return -1;
   }
}
