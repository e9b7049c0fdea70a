/*
 * Evaluates two child expressions and compares them into -1, 0 or 1, returned as a dimensionless
 * number. The static threeWayCompare dispatches on the pair of operand types to helpers for units,
 * dates, strings, function references and wrapped Java objects, and ComparisonExpression also
 * calls compareJavaObjects. Helper failures surface as ConversionError, while computeValue turns
 * rational-arithmetic and interval-overlap failures into ExpressionError2 naming both formatted
 * operands. Results are cached through CachingExpression when both children are constant.
 */
package calrira.expr;

import calrira.errors.ConversionError;
import calrira.errors.DimensionException;
import calrira.function.FunctionDescriptor;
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
//##  C L A S S  T H R E E   W A Y  C O M P A R I S O N  E X P R E S S I O N
//########################################################################
//########################################################################

/**
  * A class which compares two values to see if they are less
  * than, equal to, or greater than one another.
  *
  * Returns -1, 0, or 1.
  */

public class ThreeWayComparisonExpression extends CachingExpression
    implements Operator {

  /**
   * getTypeName returns this as the name of the expression type, rather than the operator symbol.
   */
  public final static String THREE_WAY_NAME = "ThreeWayComparison";


  //======================================================================
  //==  C O N S T R U C T O R S
  //======================================================================

  /**
    * Constructs a three-way comparison expression.
    */
  public ThreeWayComparisonExpression(final Expression left, final Expression right) {
    // Two children are required, and addChild also clears the cache. Child 0 is read as the left
    // operand and child 1 as the right, so swapping them negates the result.
    super(2);
    addChild(left);
    addChild(right);
  }


  protected Expression computeValue(final Environment env) throws ExpressionException {
    final Expression left = getChild(0).evaluate(env);
    final Expression right = getChild(1).evaluate(env);

    try {
      // Maps the sign onto static DimensionlessUnitValue fields.
      switch (threeWayCompare(left, right, env)) {
        case -1:
          return DimensionlessUnitValue.MINUS_ONE;
        case 0:
          return DimensionlessUnitValue.ZERO;
        case 1:
          return DimensionlessUnitValue.ONE;
      }
    } catch (AbstractRationalException are) {
      throw new ExpressionError2("Could not compare " +
          env.format(left) + " and " + env.format(right) + ":\n " +
          are.getMessage(), this);
    } catch (IntervalOverlapException ioe) {
      // Unlike ComparisonExpression, there is no interval-aware variant here, so overlapping
      // operands are always an error.
      throw new ExpressionError2("Could not compare overlapping intervals: " +
          env.format(left) + " and " + env.format(right) + ":\n " +
          ioe.getMessage(), this);
    }

    // This is reached only if threeWayCompare returns something other than -1, 0 or 1.
    throw new ExpressionError2("Could not compare " +
        env.format(left) + " and " + env.format(right), this);
  }


  //----------------------------------------------------------------------
  /**
    * Returns true if the other expression is a three-way comparison with
    * equivalent children.
    */
  public boolean isEquivalentTo(final Expression other, final Bindings bindings, final Environment env, final boolean matchChildSets) {
    if (this == other) return true;

    if (other instanceof ThreeWayComparisonExpression)
      return childrenEqual(other, bindings, env, matchChildSets);
    else
      return false;
  }


  public static int threeWayCompare(final Expression left, final Expression right, final Environment env) throws ConversionError, IntervalOverlapException {
    // Both operands must fall in the same category; a unit compared with a string, for instance,
    // reaches the final ConversionError.
    if ((left instanceof UnitExpression) && (right instanceof UnitExpression)) {
      return compareUnits(((UnitExpression) left).getUnit(),
        ((UnitExpression) right).getUnit());
    } else if ((left instanceof DateValue) && (right instanceof DateValue)) {
      final NumericValue jd1 = ((DateValue) left).getDate().getJulian();
      final NumericValue jd2 = ((DateValue) right).getDate().getJulian();

      try {
        // Dates compare by their Julian numbers, and an IntervalOverlapException from overlapping
        // values propagates to the caller.
        return IntervalSupport.compare(jd1, jd2);
      } catch (AbstractRationalException ae) {
        throw new ConversionError("ThreeWayComparison: cannot compare values.");
      }
    } else if ((left instanceof StringExpression) &&
        (right instanceof StringExpression)) {
      return compareStrings(((StringExpression) left).getText(),
          ((StringExpression) right).getText());
    } else if ((left instanceof FunctionDescriptor) &&
        (right instanceof FunctionDescriptor)) {
      return compareFunctionRefs((FunctionDescriptor) left, (FunctionDescriptor) right);
    } else if ((left instanceof JavaObjectHandle) && (right instanceof JavaObjectHandle)) {
      return compareJavaObjects((JavaObjectHandle) left, (JavaObjectHandle) right);
    } else {
      throw new ConversionError("ThreeWayComparison: arguments " +
          env.format(left) + " (" + left.getTypeName() + ") and " +
          env.format(right) + " (" + right.getTypeName() + ") are not comparable.");
    }
  }


  public static int compareUnits(final Unit a, final Unit b)
      throws ConversionError, IntervalOverlapException {
    try {
      // IntervalOverlapException is not caught here and passes through to the caller, while
      // dimension and arithmetic failures become ConversionError.
      return UnitMath.compare(a, b);
    } catch (DimensionException d) {
      throw new ConversionError("Units are not conformal in comparison:\n " +
          d);
    } catch (AbstractRationalException ae) {
      throw new ConversionError("Units could not be compared:\n " + ae);
    }
  }


  public static int compareStrings(final String a, final String b) {
    // String.compareTo returns a character or length difference, so the result is reduced to its
    // sign: "abc" against "ab" gives 1, and "a" against "c" gives -2, which is returned as -1.
    final int work = a.compareTo(b);

    if (work < 0)
      return -1;
    else if (work > 0)
      return 1;
    else
      return 0;
  }


  public static int compareInts(final int a, final int b) {
    if (a < b)
      return -1;
    else if (a == b)
      return 0;
    else
      return 1;
  }

  public static int compareFunctionRefs(final FunctionDescriptor a, final FunctionDescriptor b) {
    // Orders by name first, and equal names fall back to parameter count, so two references named
    // f with 1 and 2 parameters give -1.
    final int nameCompare = compareStrings(a.getName(), b.getName());

    if (nameCompare != 0) {
      return nameCompare;
    }

    return compareInts(a.getFunction().getParameterCount(), b.getFunction().getParameterCount());
  }


  public static int compareJavaObjects(final JavaObjectHandle a, final JavaObjectHandle b) throws ConversionError {
    final Object ao = a.getObject();
    final Object bo = b.getObject();

    // Both wrapped objects must be Comparable, and the result of compareTo is reduced to its sign.
    if ((ao instanceof Comparable) && (bo instanceof Comparable)) {
      final Comparable ca = (Comparable) ao;
      final Comparable cb = (Comparable) bo;

      try {
        final int work = ca.compareTo(cb);

        if (work < 0)
          return -1;
        else if (work != 0)
          return +1;
        else
          return 0;
        // compareTo throws these if the two aren't compatible types or
        // an argument is null.
      } catch (final ClassCastException ignored) {
        // Do nothing.
      } catch (final NullPointerException ignored) {
        // Do nothing.
      }
    }

    // Reached when either object is not Comparable or compareTo rejects the pair, for example an
    // Integer against a String raising ClassCastException.
    throw new ConversionError
        ("Java objects are not comparable in comparison: (" +
          ao.toString() + ", " + bo.toString() + ")");
  }


  public String getTypeName() {
    return THREE_WAY_NAME;
  }


  public String getSymbol() {
    return " <=> ";
  }


  public int getPrecedence() {
    // Matches the precedence that ComparisonExpression returns.
    return 300;
  }


  public int getArity() {
    return -1;
  }
}
