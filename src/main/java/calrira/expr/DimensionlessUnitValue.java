package calrira.expr;

import calrira.core.BigConstants;
import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;
import calrira.core.NumberMath;
import calrira.core.ComplexNumber;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.pattern.Bindings;
import calrira.units.DimensionList;
import calrira.units.EmptyDimensionList;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
  * This is a class representing a value with a unit attached.  
  * It consists of only a simple multiplying constant with all dimensions 0.  
  */

public final class DimensionlessUnitValue extends TerminalExpression
                              implements UnitExpression, Unit
{
  /*
   INSTANCE FIELDS
  */
  
  //-----  Attributes ----//
  
  /** 
   * Our scale, which is a simple number.
   */
   
  private NumericValue scale;


  /*
   CONSTRUCTORS
  */
  
  /* Internal CACHE is of integers -128 to 255. */
  private static final DimensionlessUnitValue[] CACHE = new DimensionlessUnitValue[256 + 128];
  static {
      // The index is i + 128, so -128 maps to slot 0 and 255 maps to slot 383, filling all 384
      // slots.
      for (int i=-128; i <=255; i++) {
          CACHE[i+ -(-128)] = new DimensionlessUnitValue(i);
      }
  }
 
  /**
   * These constants are shared cached instances, so identity with ofInt results holds, e.g.
   * ofInt(1) == ONE.
   */
  public static final DimensionlessUnitValue THREE =  CACHE[3 + - (-128)];
  public static final DimensionlessUnitValue TWO   =  CACHE[2 + - (-128)];
  public static final DimensionlessUnitValue ONE   =  CACHE[1 + - (-128)];
  public static final DimensionlessUnitValue ZERO  =  CACHE[0 + - (-128)];
  public static final DimensionlessUnitValue MINUS_ONE =  CACHE[-1 + - (-128)];
  
  /**
   * RATIONAL_ONE is a separate instance outside the cache, so it is never identical to ONE.
   */
  public static final DimensionlessUnitValue RATIONAL_ONE = new DimensionlessUnitValue ( RationalNumber.ONE );
  public static final DimensionlessUnitValue NUMERIC_CONSTANT = new DimensionlessUnitValue ( ComplexNumber.IMAGINARY_UNIT );
  public static final DimensionlessUnitValue ONE_HALF = new DimensionlessUnitValue ( NumberMath.ONE_HALF );
  
  
    /**
     * Consruct a value, using cached immutable integer values
     * if the value passed in is in the range -128 to 255.
     */
    public static DimensionlessUnitValue ofInt(final int value) {
        // Values from -128 to 255 return a shared instance, e.g. 7 maps to CACHE[135]; other
        // values get a new object each time.
        return (value <= 255 && value >= -128) 
                ? CACHE[value + 128]
                : new DimensionlessUnitValue(value);
    }
    
    public static DimensionlessUnitValue valueOf (final Integer value) {
        return ofInt(value);
    }

  /**
    * Constructor which takes a Java integer representing the scale of the unit.
    */

  private DimensionlessUnitValue(final int scale)
  { 
    this.scale = ConstantReal.valueOf(scale);
  }
  
  private DimensionlessUnitValue(final Integer scale)
  { 
    this.scale = ConstantReal.valueOf(scale);
  }

  /**
    * Returns a value for a Java <code>long</code> representing the 
    * scale of the unit.
    */
  public static DimensionlessUnitValue valueOf (final long value) {
      // If narrowing to int keeps the value, the int cache path is used; e.g. 2^31 fails this test
      // and becomes a CalriraNumber.
      int iv = (int)value;
      if (iv == value) {
          return ofInt(iv);
      }
      return new DimensionlessUnitValue(CalriraNumber.ofLong(value));
  }
  

  public static DimensionlessUnitValue valueOf (final Long value) {
      long lv = value;
      int iv = (int)lv;
      if (iv == lv) {
          return ofInt(iv);
      }
      return new DimensionlessUnitValue(CalriraNumber.ofLong(lv));
  }
  
  private DimensionlessUnitValue(final Long value) {
      this.scale = CalriraNumber.ofLong(value.longValue());
  }

  /**
    * Returns a value for a Java <code>BigInteger</code> representing the 
    * scale of the unit.
    */
  
  public static DimensionlessUnitValue valueOf (final BigInteger value) {
      // BigIntegers inside the int range go through ofInt, so small values still hit the cache.
      if (value.compareTo(BigConstants.INT_MAX) <= 0 &&
          value.compareTo(BigConstants.INT_MIN) >= 0) {
          return ofInt(value.intValue());
      }
      return new DimensionlessUnitValue(value);
  }

  
  private DimensionlessUnitValue(final BigInteger bi_scale)
  { 
    this.scale = CalriraNumber.ofBigInteger(bi_scale);
  }

  /**
    * Returns a value for a Java <code>BigDecimal</code> representing the 
    * scale of the unit.
    */
  
  public static DimensionlessUnitValue valueOf (final BigDecimal value) {
      return new DimensionlessUnitValue(value);
  } 
  
  private DimensionlessUnitValue(final BigDecimal bd_scale)
  { 
    // The decimal is passed through its string form, not converted to a double first.
    scale = new DoubleReal(bd_scale.toString());
  }

  
  /**
    * Constructor which takes a Java <code>double</code> representing the 
    * scale of the unit.
    */
  private DimensionlessUnitValue(final double initScale) { 
    this.scale = new DoubleReal(initScale);
  }
  
    public static DimensionlessUnitValue ofDouble(final double value) {
        return new DimensionlessUnitValue(value);
  } 
    
  
  public static DimensionlessUnitValue valueOf (final Double value) {
      return new DimensionlessUnitValue(value);
  }
  
  private DimensionlessUnitValue(final Double initScale) { 
    this.scale = new DoubleReal(initScale.doubleValue());
  }

  
  public static DimensionlessUnitValue valueOf (final float value) {
      return new DimensionlessUnitValue(value);
    }
  
  public static DimensionlessUnitValue valueOf (final Float value) {
      return new DimensionlessUnitValue(value);
    }
  
    
  private DimensionlessUnitValue(final Float initScale) { 
    this.scale = new DoubleReal(initScale.floatValue());
  }
  
  
   /**
    * Constructor which takes a DoubleReal.
    */
  private DimensionlessUnitValue(final DoubleReal v) {
      this.scale = v;
  }
  
  /**
    * Returns a value for a NumericValue, using the cache for small integers.
    */  
  public static DimensionlessUnitValue valueOf( final NumericValue scale) {
      // Integer scales take the cached path; this assumes isInt() implies the value is a
      // ConstantReal, because the cast below depends on it.
      if (scale.isLongValued())
        return ofInt(((ConstantReal)scale).intValue());
      else
        return new DimensionlessUnitValue(scale);
  }
  
  
  private DimensionlessUnitValue(final NumericValue initScale)
  {
    this.scale = initScale;
  }


  /**
    * Returns true, as this object is an immutable final type. It never
    * changes when evaluated.
    *
    * @return <code>true</code>
    */

  public final boolean isConstant() { return true; }

  /**
    * Does nothing except return itself.
    *
    * @return  <code>this</code>
    */

  public final Expression evaluate(final Environment env) { 
    return this;
  }


  /**
    * Returns the scale of the unit.
    *
    * @return  The scale
    */

  public final NumericValue getScale() {
    return scale;
  }

  /**
    * Returns the dimension list as an EmptyDimensionList since 
    * this is a constant value such as 3.14 or 3 or 0, etc.
    *
    * @return The empty dimension list
    */

  public final DimensionList getDimensionList() {
    return EmptyDimensionList.INSTANCE;
  }


  /**
    * Returns a Unit object representing this unit.  
    * Here, we return ourself, as we implement the Unit interface.
    */
  
  public final Unit getUnit() {
    return this;
  }


  /**
   * Used to allow symbols to prepare for hashing.  We can skip this.
   */
  
  public void prepareForHashing() {
  }

  /**
   * Return this object's hashcode.
   */
  public int hashCode() {
    // Consistent with equals, since equal scales give equal hashes.
    return scale.hashCode();
  }


  /**
   * Checks for equality between this and another 
   * object, returning true if so.  Check the scale for equality here.
   *
   * @param o The object to check for equality
   * @return true if object is a UnitExpression whose unit has an equal scale
   *         and is conformal with this one, false otherwise
   */
  public boolean equals(Object o)
  {
    if (o instanceof UnitExpression)
    {
      final Unit ue  = ((UnitExpression)o).getUnit();
      // Any UnitExpression can match, not only this class, but its scale must be equal and it must
      // also be dimensionless to be conformal.
      if (ue.getScale().equals(scale) && UnitMath.areConformal(this, ue))
        return true;
    }
    return false;
  }

    public boolean isEquivalentTo(Expression expr,
        Bindings bindings,
        Environment env, boolean resetUse) {
            return equals(expr);
        }

  /**
   * Returns the type of this expression.
   */
  public String getTypeName() { return "Unit"; }

  
}
