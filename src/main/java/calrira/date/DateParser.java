package calrira.date;

/**
 * An interface for things that can parse date intervals.
 */
public interface DateParser {

    /**
     * Get the name of this parser.
     */
    public String getName();


    /**
     * Try to parse this string.  If not possible, return null.
     */
    public DateValue parse(String str);
}
