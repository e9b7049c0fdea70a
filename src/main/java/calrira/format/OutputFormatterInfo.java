package calrira.format;

/**
 * A singleton describing the formatter that outputs results in
 * human-oriented format.
 */
public class OutputFormatterInfo extends BaseExpressionFormatter
{
    public static final OutputFormatterInfo INSTANCE = 
        new OutputFormatterInfo();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private OutputFormatterInfo()
    {
        // The class is named as a string, so renaming it breaks this lookup without a compile
        // error.
        super("Output", "calrira.format.OutputExpressionFormatter",
            "Calrira's standard human-friendly output format.");
    }
}
