/*
 * An Expression that can also format itself from a start position.
 */
package calrira.expr;

import calrira.format.FormatOptions;

public interface ExpressionNode extends Expression {
   String formatAt(Environment env, int start, FormatOptions settings);
}
