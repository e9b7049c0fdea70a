package calrira.graphics;

/**
 * Objects which implement this interface are able to respond
 * when somebody asks them to be refreshed.
**/
public interface Refreshable {
	/**
	 * Refresh this object.
	 */
	public void refresh();
}
