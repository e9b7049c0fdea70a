package calrira.format;

import calrira.date.DateArithmetic;
import calrira.expr.DateValue;
import calrira.expr.Environment;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Formats expressions as text that can be parsed again as Calrira input,
 * leaving Unicode characters as they are.
 */
public class UnicodeInputExpressionFormatter extends BasicExpressionFormatter
{
    public static final UnicodeInputExpressionFormatter INSTANCE =
        new UnicodeInputExpressionFormatter();

    private FormatOptions defaultOptions = new FormatOptions();

    public UnicodeInputExpressionFormatter()
    {
        // Dimension names and undefined-symbol markers would not parse back.
        defaultOptions.setOption("SHOW_DIMENSION_NAME", Boolean.FALSE);
        defaultOptions.setOption("SHOW_UNDEFINED_SYMBOLS", Boolean.FALSE);
    }

    /** Formats a date as a date literal between # marks, in UTC. */
    public String formatDate(DateValue expr, Environment env,
                             int depth, FormatOptions options)
    {
        return DateArithmetic.formatDate(expr.getDate(), env);
    }

    /** Formats a StringExpression as a quoted string literal. */
    public String formatString(StringExpression expr, Environment env,
                               int depth, FormatOptions options)
    {
        return TextUtils.quote(expr.getText());
    }

    public FormatOptions getDefaultOptions()
    {
        return defaultOptions;
    }

    public FormatterInfo getFormatterInfo()
    {
        return UnicodeInputFormatterInfo.INSTANCE;
    }
}
