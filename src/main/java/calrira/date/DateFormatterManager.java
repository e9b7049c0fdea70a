package calrira.date;

/**
 * A lookup structure for date formatters.
 */
public interface DateFormatterManager {

    /**
     * Find a formatter with this name.
     *
     * @return The found formatter, or null if none is found.
     */
    public JulianFormatter getFormatter(String val);

    /**
     * Add a formatter lookup to the structure of formatters.
     */
    public void addFormatter(DateLookup val);

}
