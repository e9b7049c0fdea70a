package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

//########################################################################
//########################################################################
//##  C L A S S  M O D U L U S   E X P R E S S I O N
//########################################################################
//########################################################################

/**
  *
  * An Expression which computes the modulus of two conformal units,
  * for example:
  * <BR>1 meter mod 30 cm
  * <BR>1 meter mod 1 kg will throw an exception.
  *
  * This is represented as the MOD_OPERATOR string.
  */

public class ModulusExpression extends CachingExpression implements Operator {
  public final static String MOD_OPERATOR = "mod";


  //======================================================================
  //==  C O N S T R U C T O R
  //======================================================================

  /**
    * Constructs an expression which, when evaluated, returns
    * {@code (leftSide) mod (rightSide)}.
    *
    * @param leftSide  the expression for the left side of the modulus
    * @param rightSide the expression for the right side of the modulus.
    */
  public ModulusExpression(final Expression leftSide, final Expression rightSide) {
    super(2);
    addChild(leftSide);
    addChild(rightSide);
  }


  protected Expression computeValue(final Environment env) throws ExpressionException {
    final Expression leftSide = getChild(0).evaluate(env);
    final Expression rightSide = getChild(1).evaluate(env);

    // Only unit pairs are handled. Everything else ends in the final exception.
    if ((leftSide instanceof UnitExpression) && (rightSide instanceof UnitExpression)) {
      final Unit a = ((UnitExpression) leftSide).getUnit();
      final Unit b = ((UnitExpression) rightSide).getUnit();

      try {
        if (UnitMath.areConformal(a, b)) {
          // The modulus is taken on the scales alone. The dimensions were already checked to
          // match.
          final NumericValue work = IntervalSupport.remainder(a.getScale(), b.getScale());

          // If the result is dimensionless, return a DimensionlessUnitValue, rather
          // than a (dimensionless) UnitValue:
          if (UnitMath.isDimensionless(a)) {
            // For example, 7 mod 3 gives a dimensionless plain number.
            return DimensionlessUnitValue.valueOf(work);
          } else {
            // The result keeps the left operand's dimensions. For example, 1 meter mod 30 cm gives
            // 10 cm.
            return new UnitValue(work, a.getDimensionList());
          }
        }
      } catch (final AbstractRationalException are) {
        throw new ArgumentException("Arguments to modulus must be conformal units:\n " + are, this);
      }
    }

    // This is reached when the operands are not units or are not conformal.
    throw new ArgumentException("Arguments to modulus must be conformal units.", this);
  }


  //----------------------------------------------------------------------
  /**
    * Returns true if the other expression is a modulus with equivalent
    * children.
    */
  public boolean isEquivalentTo(final Expression other, final Bindings bindings, final Environment env, final boolean matchChildSets) {
    if (this == other)
      return true;

    if (other instanceof ModulusExpression)
      return childrenEqual(other, bindings, env, matchChildSets);
    else
      return false;
  }


  //----------------------------------------------------------------------
  /**
    * Returns the name of the modulus operator.
    */
  public String getTypeName() {
    return MOD_OPERATOR;
  }


  public String getSymbol() {
    return " " + MOD_OPERATOR + " ";
  }


  public int getPrecedence() {
    // This binds tighter than comparison, which has precedence 300.
    return 500;
  }


  public int getArity() {
    return -1;
  }
}
