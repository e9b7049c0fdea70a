package calrira.core;

/**
 * This is an interface to values that have a lower bound, an upper bound
 * and a main value.
 */
public interface Bounded
{
	/**
	 * @return the lower bound of the range.
	 */
	public abstract Object getLower();

	/**
	 * @return the upper bound of the range.
	 */
	public abstract Object getUpper();


	/**
	 * The main value, reported alongside the lower and upper bounds.
	 */
	public abstract Object getMain();
}
