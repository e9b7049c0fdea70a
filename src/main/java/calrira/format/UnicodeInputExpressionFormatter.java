package calrira.format;

import calrira.expr.Environment;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Formats expressions as text that can be parsed again as Calrira input,
 * leaving Unicode characters as they are.
 */
public class UnicodeInputExpressionFormatter extends InputExpressionFormatter
{
    /**
     * The inherited constructor still runs, so dimension names and undefined-symbol markers stay
     * off here too.
     */
    public static final UnicodeInputExpressionFormatter INSTANCE =
        new UnicodeInputExpressionFormatter();

    /** Formats a StringExpression as a quoted string literal. */
    public String formatString(StringExpression expr, Environment env,
                               int depth, FormatOptions options)
    {
        // quote rather than quoteEscaped, so characters outside ASCII stay as they are in the
        // literal.
        return TextUtils.quote(expr.getText());
    }

    /** Leaves Unicode characters unescaped. */
    protected String escapeString(String input)
    {
        return input;
    }

    public FormatterInfo getFormatterInfo()
    {
        return UnicodeInputFormatterInfo.INSTANCE;
    }
}
