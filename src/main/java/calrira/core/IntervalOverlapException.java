package calrira.core;

import calrira.errors.CalriraException;

/**
 * Error thrown when two intervals overlap while they are being compared.
 *
 */
public class IntervalOverlapException
	extends CalriraException
{
	
	/**
	 * Constructor
	 * @param interval1 The first interval whose overlap was detected.
	 * @param interval2 The second interval whose overlap was detected.
	 */
	public IntervalOverlapException(NumericValue interval1, NumericValue interval2)
	{
		// Both intervals are rendered with toString(), so neither argument may be null.
		super("Overlap when comparing intervals:  " + 
		      interval1.toString() + "," + interval2.toString());
	}
	
	
}
