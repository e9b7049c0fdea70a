/*
 * Singleton record naming the UnicodeInput formatter, passing its implementing class name and a
 * one-line description to the BaseExpressionFormatter constructor.
 */
package calrira.format;

public class UnicodeInputFormatterInfo extends BaseExpressionFormatter
{
    public static final String NAME = "UnicodeInput";
    public static final UnicodeInputFormatterInfo INSTANCE = 
        new UnicodeInputFormatterInfo();

    private UnicodeInputFormatterInfo()
    {
        super(NAME, "calrira.format.UnicodeInputExpressionFormatter",
            "This formatter outputs to a form suitable for parsing as Calrira input, but assumes you have a working Unicode environment.");
    }
}
