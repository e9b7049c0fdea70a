package calrira.format;

import calrira.date.DateArithmetic;
import calrira.expr.DateValue;
import calrira.expr.Environment;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Formats expressions as text that can be parsed again as Calrira input.
 * Strings are quoted, and characters outside printable ASCII are written
 * as \\u escapes.
 */
public class InputExpressionFormatter extends BasicExpressionFormatter
{
    public static final InputExpressionFormatter INSTANCE =
        new InputExpressionFormatter();

    /**
     * getDefaultOptions returns this object itself, so changes a caller makes to it affect this
     * instance from then on.
     */
    private FormatOptions defaultOptions = new FormatOptions();

    public InputExpressionFormatter()
    {
        // Dimension names and undefined-symbol markers would not parse back.
        defaultOptions.setOption("SHOW_DIMENSION_NAME", Boolean.FALSE);
        defaultOptions.setOption("SHOW_UNDEFINED_SYMBOLS", Boolean.FALSE);
    }

    /** Formats a date as a date literal between # marks, in UTC. */
    public String formatDate(DateValue expr, Environment env,
                             int depth, FormatOptions options)
    {
        // depth and options are ignored.
        return DateArithmetic.formatDate(expr.getDate(), env);
    }

    /** Formats a StringExpression as a quoted, escaped string literal. */
    public String formatString(StringExpression expr, Environment env,
                               int depth, FormatOptions options)
    {
        // Quoting and escaping are both done by TextUtils.quoteEscaped.
        return TextUtils.quoteEscaped(expr.getText());
    }

    /** Escapes characters outside printable ASCII as \\u escapes. */
    protected String escapeString(String input)
    {
        // Subclasses override this. UnicodeInputExpressionFormatter returns the input unchanged.
        return TextUtils.unicodeEscapeUnits(input);
    }

    public FormatOptions getDefaultOptions()
    {
        return defaultOptions;
    }

    public FormatterInfo getFormatterInfo()
    {
        return InputFormatterInfo.INSTANCE;
    }
}
