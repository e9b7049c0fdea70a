package calrira.units;

import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.core.NumberMath;
import calrira.core.RationalNumber;

/** SimpleUnit just has a ScaleValue and no dimensionality.  That is,
  * it represents a dimensionless scale factor.  This should be the result
  * of cancelling dimensional units, such as "feet" by a multiple of the
  * same dimension, such as "yards".  For example, "yards" / "feet" should
  * result in a SimpleUnit with a scale of 3.  This is important because if
  * this resulted in a CompoundUnit that say that it is yards/feet, then
  * you could never add one compound unit with feet to another compound
  * unit with miles.
  *  
  * All units that cancel to pure numbers without units will be this Unit.
*/

public class SimpleUnit implements Unit
{
	/** We cache the units for small integer scales. */ 

	private static final SimpleUnit[] CACHE = new SimpleUnit[384]; // for values -128 to 255

	/**
	 * The static block must fill CACHE before the constants below call of(). Java runs static
	 * initializers in the order they appear, so moving those constants above this block would make
	 * them null.
	 */
	static 
	{
		for (int i = -128; i <= 255; i ++) 
		{
			// The offset of 128 maps -128..255 onto slots 0..383. For example, 0 is stored at slot
			// 128.
			CACHE[i-(-128)] = new SimpleUnit(i);
		}	
	}

	public static final SimpleUnit ONE              = of(1);
	public static final SimpleUnit TWO              = of(2);
	public static final SimpleUnit THREE            = of(3);
	public static final SimpleUnit ZERO             = of(0);
	public static final SimpleUnit MINUS_ONE        = of(-1);
	public static final SimpleUnit DEFAULT_SCALE    = new SimpleUnit(NumberMath.ONE_HALF);
	public static final SimpleUnit THOUSAND         = of(1000);

	/**
	 * Values in -128..255 share one cached instance. Values outside that range get a new instance
	 * on every call.
	 */
	public static SimpleUnit of(int i)
	{
		if (i <= 255 && i >= -128) 
		{
			return CACHE[i-(-128)];
		}
		else 
		{
			return new SimpleUnit(i);
		}		
	}

	/**
	 * Integer scales go through of(), so small ones reuse cached instances. getInt() assumes the
	 * value fits in an int.
	 */
	public static SimpleUnit ofScale(NumericValue scale) 
	{
		if (scale.isLongValued())
			return of(((ConstantReal) scale).intValue());
		else
			return new SimpleUnit(scale);
	}

	private NumericValue scale;

	private SimpleUnit(NumericValue scale)
	{
		this.scale = scale;
	}

	private SimpleUnit(long scale)
	{
		this.scale = CalriraNumber.ofLong(scale);
	}

	private SimpleUnit(double scale) 
	{
		this.scale = new DoubleReal(scale);
	}

	/**
	 * Double scales are never cached.
	 */
	public static SimpleUnit ofDouble(double scale) 
	{
		return new SimpleUnit(scale);
	}

	/** Return the unit's scale: its multiplier to SI for example */
	public final NumericValue getScale()
	{
		return scale;
	}

	/** Return the array describing the exponents of the base units that
	 * comprise this. */
	public final DimensionList getDimensionList()
	{
		// A SimpleUnit is always dimensionless, whatever its scale.
		return EmptyDimensionList.INSTANCE;       
	}
}
