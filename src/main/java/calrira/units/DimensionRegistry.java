package calrira.units;

import java.util.Enumeration;

/**
 * Maps dimension names (for example, "length") to DimensionLists, in both directions.
 */
public interface DimensionRegistry
{
	/** Return the dimension with the given name. */
	public DimensionList getDimension(String name);

	/** 
	 * Returns the name of the dimension given by a description.
	 */
	public String getDimensionName(DimensionList desc);

	/**
	 * Returns the symbol of the dimension given by a description, similar
	 * to "getDimensionName" but using symbols rather than names.
	 */
	public String getDimensionSymbol(DimensionList desc);


	/** Returns the enumeration of the names of all dimensions. */
	public Enumeration getDimensionNames(); 

	/** Add a new dimension to the registry. */
	public void putDimension(String name, DimensionList dimension) throws DuplicateUnitException;

}
