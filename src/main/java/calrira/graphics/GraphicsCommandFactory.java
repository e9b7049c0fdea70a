/*
 * Declares one hook that builds a GraphicsView from a named node and its value, given an
 * environment and host, and that may throw ExpressionException3.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

public interface GraphicsCommandFactory {

    public GraphicsView createCommand(Environment env,
                                      String nodeName,
                                      Object nodeValue,
                                      GraphicsViewHost context)
            throws ExpressionException3;

}
