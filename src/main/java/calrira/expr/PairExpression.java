package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.function.BuiltinFunctions;
import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalException;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.core.PowerFactorizer;
import calrira.core.RationalNumber;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * This class represents an expression raising one Expression to
 * the power of another.
 *
 * A product raised to a scale-only exponent is evaluated by raising each
 * factor to that exponent.
 */

public class PairExpression extends CachingExpression implements Operator, HashingExpression {

   public static final String POWER_NAME = "Power";

   /**
    * Computes base to the -1 power by calling computePower.
    */
   public static Expression simplePower(Expression base, Environment env)
      throws AbstractRationalException
   {
      // For a nonzero unit base, such as 4, the inverse shortcut in computePower gives 1/4.
      return computePower(base, DimensionlessUnitValue.MINUS_ONE, env);
   }

   /**
    * Raises base to exponent, simplifying where possible (including exact
    * roots of rational bases), and otherwise returning a symbolic power
    * expression.
    *
    * Throws AbstractRationalException if a problem is found while computing
    * the result.
    */

   public static Expression computePower(Expression base, Expression exponent,
                                         Environment env)
                                         throws AbstractRationalException
   {
      // Shortcuts for exponents of 1, 0 and -1.
      try {
         // If asInt throws ConformalityError, only these shortcuts are skipped.
         int valueExponent = BuiltinFunctions.asInt(exponent);
         if (valueExponent == 1)
            return base;
         // x^0 gives 1 for any base, symbolic or zero.
         if (valueExponent == 0)
            return DimensionlessUnitValue.ONE;
         // The nonzero guard keeps 0^-1 out of the inverse shortcut.
         if (valueExponent == -1 && base instanceof UnitExpression &&
            BuiltinFunctions.asInt(base) != 0)
         {
            return BasicUnitExpression.of(UnitMath.inverse(((UnitExpression) base).getUnit()));
         }
      } catch (ConformalityError ce) {
         // Fine.  Go on to next cases.
      }


      // (x^a)^b becomes x^(a*b) only when b is scale-only; for example, (x^2)^3 becomes x^6.
      // Errors are logged and the later cases are tried.
      if (base instanceof PairExpression) {
            if (ExpressionUtils.isScaleOnlyUnit(exponent)) {
               // (x^a)^b is computed as x^(a*b)
               try {
                  return computePower(base.getChild(0), OperatorFactory.multiplyPair(base.getChild(1), exponent, env), env);
               } catch (InvalidChildException e1) {
                  env.outputln("PowerExpression.construct:  Unexpected InvalidChildException:\n  " + e1);
               } catch (DimensionException e) {
                  env.outputln("PowerExpression.construct:  Got ConformanceException:\n  " + e);
               }
            }
      }

      if (exponent instanceof UnitExpression && base instanceof UnitExpression) {
         Unit baseUnit = ((UnitExpression) base).getUnit();
         Unit expUnit  = ((UnitExpression) exponent).getUnit();
         NumericValue baseScale = baseUnit.getScale();
         NumericValue expScale  = expUnit.getScale();

         // Any of the exceptions caught below abandons only the exact-root attempt, and evaluation
         // falls through to the numeric power.
         try {
            // Rewrite x^-a as (1/x)^a.
            if (baseScale.isExact() && IntervalSupport.isPositive(baseScale) &&
                IntervalSupport.isNegative(expScale)) {
               baseUnit = UnitMath.inverse(baseUnit);
               expUnit  = UnitMath.negate(expUnit);

               baseScale = baseUnit.getScale();
               expScale = expUnit.getScale();
               base = BasicUnitExpression.of(baseUnit);
               exponent = BasicUnitExpression.of(expUnit);
            }

            // Try exact roots for dimensionless values with rational exponents.
            if (UnitMath.isDimensionless(baseUnit) &&
                UnitMath.isDimensionless(expUnit) &&
                expScale.isExact()) {

               // A real scale goes straight to simplifyRoot. A rational scale has its numerator
               // and denominator rooted separately; for example, (4/9)^(1/2) gives 2/3. If either
               // root fails, the next case is tried.
               if (baseScale.isInteger()) {
                  RationalNumber modifiedExp = (RationalNumber) expScale;
                  Expression result = PowerFactorizer.simplifyRoot((CalriraNumber) baseScale, modifiedExp, env);
                  if (result != null)
                     return result;
               }
               else if (baseScale.isExact()) {
                  RationalNumber modifiedExp = (RationalNumber) expScale;
                  RationalNumber denominator = (RationalNumber) baseScale;

                  Expression num = PowerFactorizer.simplifyRoot(denominator.getNumerator(),   modifiedExp, env);
                  if (num != null) {
                     Expression denom = PowerFactorizer.simplifyRoot(denominator.getDenominator(), modifiedExp, env);
                     if (denom != null) {
                        return OperatorFactory.divide(num, denom, env);
                     }
                  }
               }
            }
         } catch (NotRealException e1) {
         } catch (IntervalException e1) {
         } catch (IntervalOverlapException e1) {
         } catch (InvalidChildException e2) {
         } catch (DimensionException e3) {
         }


         // A numeric power is computed only for these cases. The == tests compare references, so
         // only those exact constant instances count; anything else stays symbolic.
         if (expScale.isInteger() || expScale.isFloat() || (baseScale == ConstantReal.ONE) || (baseScale == ConstantReal.MINUS_ONE) || baseScale.isFloat()) {
            try {
               return BasicUnitExpression.of(UnitMath.power(baseUnit, expUnit));
            } catch (DimensionException e) {
               return new PairExpression(base, exponent);
            } catch (AbstractRationalException e2) {
               return new PairExpression(base, exponent);
            }
         }
      }

      // Can't calculate result easily.  Return symbolic expression
      return new PairExpression(base, exponent);
   }




   /**
    * This constructor takes two Expressions and creates a new Expression
    * which evaluates to the first Expression raised to the second Expression.
    */
   private PairExpression(Expression expl, Expression expr) {
      // Private, so two-operand powers are built through computePower, where the simplifications
      // apply.
      super(2);
      addChild(expl);
      addChild(expr);
   }

   /**
    * This constructor takes only the number of children.
    */
   public PairExpression(int children) {
      super(children);
   }



   /**
    * Evaluates both children and raises the first to the power of the second.
    */
   protected Expression computeValue(Environment env) throws ExpressionException {
      int childCount = getChildCount();

      // Always have exactly 2 children
      if (childCount != 2)
         throw new ArgumentException("PowerExpression requires 2 arguments", this);

      // Children of this expression
      Expression left, right;

      // Values of evaluation
      Expression leftVal, rightVal;

      // First, evaluate children:
      try {
         left  = getChild(0);
         right = getChild(1);

         leftVal  = left.evaluate(env);
         rightVal = right.evaluate(env);

         // Outside symbolic mode, undefined symbols only print a warning, and evaluation
         // continues.
         if (!env.getSymbolicMode()) {
            if (leftVal instanceof SymbolExpression)
               env.outputln("Warning: undefined symbol \"" +
                  ((SymbolExpression) leftVal).getName() + "\".");
            if (rightVal instanceof SymbolExpression)
               env.outputln("Warning: undefined symbol \"" +
                  ((SymbolExpression) rightVal).getName() + "\".");
         }
      } catch (InvalidChildException ioe) {
         throw new ArgumentException("PowerExpression: trouble getting child", this);
      }

      // First check for units raised to units.
      if ((leftVal instanceof UnitExpression) && (rightVal instanceof UnitExpression)) {
         try {
            return BasicUnitExpression.of(UnitMath.power(((UnitExpression) leftVal).getUnit(),
                                              ((UnitExpression) rightVal).getUnit()));
         } catch (DimensionException e) {
            throw new DimensionMismatchException("Error in pow: " +
               env.format(this), e, this, env);
         } catch (AbstractRationalException e) {
            throw new DivisionByZeroException("Error in power: " + e, this);
         }
      }

      // A product raised to a scale-only power: raise each factor.
      if (leftVal instanceof OperatorFactory && ExpressionUtils.isScaleOnlyUnit(rightVal)) {
         try {
            int factorCount = leftVal.getChildCount();
            ArrayExpression factors = new ArrayExpression(factorCount);
            for (int i = 0; i < factorCount; i++)
               factors.addChild(computePower(leftVal.getChild(i), rightVal, env));

            try {
               return OperatorFactory.multiplyAll(factors, env);
            } catch (DimensionException e) {
               throw new DimensionMismatchException("PowerExpression:  Conformance error:", e, this, env);
            }
         } catch (AbstractRationalException e) {
            // Fall through to the general case.
         }
      }

      // Try raising our evaluated left expression by
      // our evaluated right expression and see what we get.
      try {
         // On failure, a symbolic power of the evaluated values is returned.
         return computePower(leftVal, rightVal, env);
      } catch (AbstractRationalException e) {
         // Return expression
         return new PairExpression(leftVal, rightVal);
      }
   }

   public String getSymbol() {
      return "^";
   }

   public int getPrecedence() {
      return 1000;
   }

   public int getArity() {
      return 1;
   }

   public boolean isEquivalentTo(Expression ex, Bindings match,
                                 Environment env, boolean secure)
   {
      if (this == ex)
         return true;

      if (ex instanceof PairExpression)
         return childrenEqual(ex, match, env, secure);
      return false;
   }

   public String getTypeName() {
      return POWER_NAME;
   }

   /**
    * Each child hash is rotated left by its index before the XOR, so x^y and y^x hash differently.
    * Non-hashing children add nothing.
    */
   public int hashCode() {
      int ret = 2075840919;

      int count = getChildCount();
      for (int i = 0; i < count; i++) {
         try {
            Expression e = getChild(i);
            if (e instanceof HashingExpression) {
               // Rotating by position makes the hash depend on child order.
               ret = ret ^ ArrayUtils.rotateLeft(((HashingExpression) e).hashCode(), i);
            } else {
               System.err.println("PowerExpression:  child " + e + " is not hashable.");
            }
         } catch (InvalidChildException e) {
            System.err.println("PowerExpression:  weird invalid child exception.");
         }
      }

      return ret;
   }

   /**
    * Structural equality: the child count and each child must match in order, with no pattern
    * bindings.
    */
   public boolean equals(Object ex) {
      if (this == ex)
         return true;

      if (ex instanceof PairExpression) {
         PairExpression that = (PairExpression) ex;

         int count = getChildCount();
         if (count != that.getChildCount())
            return false;

         for (int i = 0; i < count; i++) {
            try {
               if (!getChild(i).equals(that.getChild(i)))
                  return false;
            } catch (InvalidChildException e) {
               System.err.println("PowerExpression.equals:  weird concurrent modification.\n   " + e);
               return false;
            }
         }

         return true;
      }

      return false;
   }

   public void prepareForHashing() {
   }

}
