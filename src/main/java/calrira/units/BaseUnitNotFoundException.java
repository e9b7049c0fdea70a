package calrira.units;

/**
 *  BaseUnitNotFoundException is thrown when a base unit is not found when
 *  looking in a certain base unit system.
 */
public class BaseUnitNotFoundException extends Exception
{
	/**
	 * Thrown by BaseUnitManager.indexOf when a label is not registered.
	 */
	public BaseUnitNotFoundException()
	{
	}
}
