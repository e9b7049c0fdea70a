package calrira.format;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * Turns expressions into text.  Each formatter is described by a
 * FormatterInfo and carries its own default options.
 */
public interface ExpressionFormatter
{
    /**
     * Formats the expression at the given indentation level.
     */
    public String formatExpression(Expression expr, Environment env, int indent, FormatOptions options);

    /**
     * The options a caller should use when it supplies none of its own.
     */
    public FormatOptions getDefaultOptions();

    /**
     * Describes this formatter by name, class and description.
     */
    public FormatterInfo getFormatterInfo();
}
