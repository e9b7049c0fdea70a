package calrira.core;

import calrira.format.FormatOptions;

/**
 * Holds the default formatting options, used where a number is formatted
 * without options of its own, as by toString().
 */
public final class FormatDefaults
{
	/** The default options: every option reads as its default value. */
	public static final FormatOptions DEFAULT = new FormatOptions();

	/**
	 * Private: the class only holds DEFAULT.
	 */
	private FormatDefaults()
	{
	}
}
