package calrira.format;

/**
 * Formats expressions in the human-oriented output form, printing units
 * with the default converter registered for their dimensions.
 */
public class OutputExpressionFormatter extends UnitAwareExpressionFormatter
{
    public static final OutputExpressionFormatter INSTANCE =
        new OutputExpressionFormatter();

    /**
     * This starts empty, so every option reads as the default the caller passes. The same object
     * is returned to every caller.
     */
    private FormatOptions defaultOptions = new FormatOptions();

    public FormatOptions getDefaultOptions()
    {
        return defaultOptions;
    }

    public FormatterInfo getFormatterInfo()
    {
        return OutputFormatterInfo.INSTANCE;
    }
}
