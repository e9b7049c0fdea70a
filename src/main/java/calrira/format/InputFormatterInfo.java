package calrira.format;

/**
 * Singleton describing the formatter whose output can be parsed back as Calrira input.
 */
public class InputFormatterInfo extends BaseExpressionFormatter
{
    /**
     * Name used when looking this formatter up.
     */
    public static final String NAME = "Input";
    public static final InputFormatterInfo INSTANCE = 
        new InputFormatterInfo();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private InputFormatterInfo()
    {
        super(NAME, "calrira.format.InputExpressionFormatter",
            "This formatter outputs to a form suitable for parsing as Calrira input.");
    }
}
