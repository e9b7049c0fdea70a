package calrira.expr;

import calrira.errors.ConversionError;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.java.JavaObjectHandle;
import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

//########################################################################
//########################################################################
//##  C L A S S  C O M P A R I S O N  E X P R E S S I O N
//########################################################################
//########################################################################

/**
  * A class which compares two values to see if they are less
  * than, equal to, or greater than one another, and returns a boolean
  * value.
  */

public class ComparisonExpression extends CachingExpression
  implements Operator {
  //======================================================================
  //==  M E M B E R   V A R I A B L E S
  //======================================================================

  private ComparisonType comparisonType;


  //======================================================================
  //==  C O N S T R U C T O R S
  //======================================================================

  /**
    * Constructs a comparison-expression, which returns 'true' if
    * 'leftSide comparisonType rightSide'
    * is true, and 'false' otherwise.
    *
    * @param comparisonType one of the constants defined in ComparisonType.
    */
  public ComparisonExpression(ComparisonType comparisonType) {
    // Two children are required: the left operand at index 0 and the right operand at index 1.
    super(2);
    this.comparisonType = comparisonType;
  }


  protected Expression computeValue(final Environment env)
    throws ExpressionException {
    // Both children are evaluated left to right on every call; any caching is left to
    // CachingExpression.
    return BooleanValues.of(compareValues(getChild(0).evaluate(env), getChild(1).evaluate(env), comparisonType, env));
  }


  /**
   * Tries operand type pairs in a fixed order, so the first matching pair decides. Unit pairs are
   * checked before anything else, and unmatched pairs fall through to plain equals(). Throws when
   * an ordering operator is used on a pair that only supports equality.
   */
  public static boolean compareValues(final Expression left, final Expression right, final ComparisonType comparisonType, Environment env) throws ExpressionException {
    if ((left instanceof UnitExpression) && (right instanceof UnitExpression)) {
      final Unit a = ((UnitExpression) left).getUnit();
      final Unit b = ((UnitExpression) right).getUnit();

      final int result;
      try {
        result = UnitMath.compare(a, b);
      } catch (IntervalOverlapException e) {
        // For overlapping intervals, an interval-aware operator returns its fixed overlap result
        // and no ordering is computed.
        if (comparisonType.isIntervalAware()) {
          return comparisonType.getOverlapResult();
        }

        throw new ArgumentException("Comparison expression: Using operator " + comparisonType.getSymbol() +
          " to compare intervals " + env.format(left) + " and " + env.format(right) + "." +
          "\n  This operator is only defined if there is no overlap between intervals." +
          "\n  Please modify your program to use interval-aware comparison operators.", left);
      } catch (DimensionException d) {
        throw new DimensionMismatchException("ComparisonExpression.units not conformal: " + left.toString() +
          ", " + right.toString(), d, left, env);
      } catch (NotRealException e) {
        // Values that cannot be ordered are still unequal, so == gives false and != gives true.
        // Every other operator throws.
        if (comparisonType == ComparisonType.EQUAL)
          return false;
        else if (comparisonType == ComparisonType.NOT_EQUAL)
          return true;

        throw new ArgumentException(
          "ComparisonExpression:  Cannot compare arguments:\n " +
          e.toString(),
          left);
      } catch (AbstractRationalException are) {
        throw new ArgumentException(
          "ComparisonExpression:  Cannot compare arguments:\n " +
          are.toString(),
          left);
      }

      // UnitMath.compare is expected to return -1, 0 or 1, which is the range resultFor accepts.
      return comparisonType.resultFor(result);
    }

    // Booleans support only == and !=. Other operators fall out of the chain to the final
    // unsupported-type error.
    if ((left instanceof BooleanValued) && (right instanceof BooleanValued)) {
      if (comparisonType == ComparisonType.EQUAL)
        return ((BooleanValued) left).isTrue() == ((BooleanValued) right).isTrue();
      else if (comparisonType == ComparisonType.NOT_EQUAL)
        return ((BooleanValued) left).isTrue() != ((BooleanValued) right).isTrue();
    } else if ((left instanceof DateValue) && (right instanceof DateValue)) {
      // Dates are compared by their Julian values, which may be intervals, so overlap is handled
      // the same way as for units.
      final NumericValue jd1 = ((DateValue) left).getDate().getJulian();
      final NumericValue jd2 = ((DateValue) right).getDate().getJulian();

      int result;
      try {
        result = IntervalSupport.compare(jd1, jd2);
      } catch (IntervalOverlapException ioe) {
        if (comparisonType.isIntervalAware()) {
          return comparisonType.getOverlapResult();
        }

        throw new ArgumentException("Comparison expression: Using operator " + comparisonType.getSymbol() + " to compare intervals.  This operator is only defined if there is no overlap between intervals.  Please modify your program to use interval-aware comparison operators.", left);
      } catch (AbstractRationalException are) {
        throw new ArgumentException(
          "ComparisonExpression:  Cannot compare arguments:\n " +
          are.toString(),
          left);
      }

      return comparisonType.resultFor(result);
    } else if ((left instanceof StringExpression) && (right instanceof StringExpression)) {
      // String.compareTo can return any signed int, such as -3. It is clamped to -1, 0 or 1
      // because resultFor treats any other value as bad.
      int result = ((StringExpression) left).getText().compareTo(((StringExpression) right).getText());

      if (result < 0) {
        result = -1;
      } else if (result > 0) {
        result = 1;
      }

      return comparisonType.resultFor(result);
    } else if ((left instanceof ExpressionSet) && (right instanceof ExpressionSet)) {
      // We can compare sets for equality.  (We cannot currently compare
      // sets for 'greater than', since there's no definition for what
      // that would mean.)
      if (comparisonType == ComparisonType.EQUAL) {
        // Sets have no ordering, so <, > and the like reach the final error.
        return SetUtils.equalSets((ExpressionSet) left, (ExpressionSet) right);
      } else if (comparisonType == ComparisonType.NOT_EQUAL) {
        return !SetUtils.equalSets((ExpressionSet) left, (ExpressionSet) right);
      }

      // Dictionary comparisons
    } else if ((left instanceof DictionaryExpression) && (right instanceof DictionaryExpression)) {
      if (comparisonType == ComparisonType.EQUAL) {
        return DictUtils.dictsEqual((DictionaryExpression) left, (DictionaryExpression) right, env);
      } else if (comparisonType == ComparisonType.NOT_EQUAL) {
        return !DictUtils.dictsEqual((DictionaryExpression) left, (DictionaryExpression) right, env);
      }
      // Undefined values are always equal to each other.
    } else if ((left instanceof UndefinedValue) && (right instanceof UndefinedValue)) {
      if (comparisonType == ComparisonType.EQUAL) {
        return true;
      } else if (comparisonType == ComparisonType.NOT_EQUAL) return false;
    } else if ((left instanceof JavaObjectHandle) && (right instanceof JavaObjectHandle)) {
      try {
        // Java objects can be ordered only when both are mutually Comparable. Otherwise
        // ConversionError is rethrown as an argument error.
        final int result = ThreeWayComparisonExpression.compareJavaObjects((JavaObjectHandle) left, (JavaObjectHandle) right);
        return comparisonType.resultFor(result);
      } catch (ConversionError ce) {
        throw new ArgumentException(
          "ComparisonExpression:  Cannot compare Java objects:\n " +
          ce.toString(),
          left);
      }
    } else if ((left instanceof HashingExpression) && (right instanceof HashingExpression)) {
      if (comparisonType == ComparisonType.EQUAL) {
        // HashingExpression pairs are equal only by their equals() method.
        return ((HashingExpression) left).equals((HashingExpression) right);
      } else if (comparisonType == ComparisonType.NOT_EQUAL) {
        return !((HashingExpression) left).equals((HashingExpression) right);
      }

      // Otherwise, we're comparing two different (non-unit) object types
     // or two objects of unknown type.
    } else {
      // Mixed or unknown types support only equality. Ordering operators throw below.
      if (comparisonType == ComparisonType.EQUAL) {
        // For now, we'll take "equals" as the general comparison mechanism.
        return left.equals(right);
      } else if (comparisonType == ComparisonType.NOT_EQUAL) {
        // For now, we'll take "equals" as the general comparison mechanism.
        return !left.equals(right);
      }
    }

    // This is reached by every type pair that matched but did not return for the requested
    // operator.
    throw new ExpressionError2("Unsupported type in comparison ( " + comparisonType.getSymbol() + " ): \n" +
      "Left is:  " + env.format(left) + " (" + left.getClass().getName() + ")\n" +
      "Right is: " + env.format(right) + " (" + right.getClass().getName() + ")", left);
  }


  //----------------------------------------------------------------------
  /**
    * Returns true if the other expression is a comparison of the same
    * type with equivalent children.
    */
  public boolean isEquivalentTo(final Expression other, final Bindings bindings, final Environment env, final boolean matchChildSets) {
    // Equivalence needs the same operator, so a < b never matches a <= b.
    if (this == other) return true;

    if (other instanceof ComparisonExpression) {
      final ComparisonExpression oce = (ComparisonExpression) other;
      return ((comparisonType == oce.comparisonType) &&
        childrenEqual(other, bindings, env, matchChildSets));
    } else
      return false;
  }


  //----------------------------------------------------------------------
  /**
    * Returns the symbol of the comparison operator.
    */
  public String getTypeName() {
    return comparisonType.getSymbol();
  }


  public String getSymbol() {
    // Padding spaces are added for infix display.
    return " " + comparisonType.getSymbol() + " ";
  }


  public int getPrecedence() {
    // This shares its precedence with the <=> operator.
    return 300;
  }


  public int getArity() {
    return -1;
  }
}
