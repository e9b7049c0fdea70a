/*
 * Contract for the handler that Browser.openURL delegates to when one is installed.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

public interface SourceOpener {
	void open(String url, Environment env, boolean ignoreSecurity) throws ExpressionException3;
}
