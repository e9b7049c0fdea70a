package calrira.format;

import java.util.Hashtable;

/**
 * A set of named formatting options (for example "INDENT_SIZE" or
 * "SHOW_DIMENSION_NAME").  An option that was never set reads as the
 * default value the caller supplies.
 */
public class FormatOptions
{
    /** name -> value (Boolean, Integer or String) */
    private Hashtable options = new Hashtable();

    /**
     * Sets the named option, replacing any earlier value.
     */
    public void setOption(String name, Object value)
    {
        // A null name or value makes Hashtable throw NullPointerException.
        options.put(name, value);
    }

    /**
     * Returns the named option as an int, or def if it is not set to a number.
     */
    public int getIntOption(String name, int def)
    {
        // A number of another type is truncated, so 2.7 gives 2. A value that is not a number
        // reads as def.
        Object value = options.get(name);
        if (value instanceof Number)
            return ((Number) value).intValue();
        else
            return def;
    }

    /**
     * Returns the named option as a boolean, or def if it is not set to a boolean.
     */
    public boolean getBooleanOption(String name, boolean def)
    {
        Object value = options.get(name);
        // Only a Boolean counts. The string "true" reads as def.
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        else
            return def;
    }
}
