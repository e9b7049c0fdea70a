package calrira.units;

/**
  * BasicUnitLabel provides a very simple implementation of a UnitLabel.  
  * A unit has a name (for example, "meter") and a symbol ("m").
*/

public class BasicUnitLabel implements UnitLabel
{
	private String name;
	private String symbol;

	/**
	 * Both strings are kept as given. DimensionMath.formatNames and formatSymbols print them
	 * directly.
	 */
	public BasicUnitLabel(String name, String symbol)
	{
		this.name = name;
		this.symbol = symbol;
	}

	/**
	 *  Returns the name of the unit.  For example, in MKS, the name would
	 *  be "meter"
	 */ 
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the symbol for the unit.  For example, in MKS, "m"
	 */
	public String getSymbol()
	{
		return symbol;
	}

}
