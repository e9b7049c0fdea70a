package calrira.units;

/** UnitLabel is the base interface for any "base-unit" used to measure
 *  Units.  For example, meter, second, kilogram, etc.
*/
public interface UnitLabel
{
	/** 
	 *  Returns the name of the unit.  For example, in MKS, the name would
	 *  be "meter"
	 */
	public String getName();

	/**
	 * Returns the symbol for the unit.  For example, in MKS, "m"
	 */
	public String getSymbol();
}
