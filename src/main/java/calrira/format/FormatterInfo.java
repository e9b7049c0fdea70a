package calrira.format;

/**
 * An interface specifying that an object can describe a formatter.
 */
public interface FormatterInfo
{
    /**
     * The name that should be presented for this formatter when searching for
     * a formatter by name and presenting a list of valid formatters.
     */
    public String getName();

    /**
     * The fully-qualified class name of the formatter.
     */
    public String getClassName();

    /**
     * A very brief description of this formatter--used when listing formatters.
     */
    public String getDescription();
}
