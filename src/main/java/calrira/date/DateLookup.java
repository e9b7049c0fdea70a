package calrira.date;

/**
 * A named lookup table of date entries.
 */
public interface DateLookup{
    
    /**
     * Return the name of this lookup table
     */
    public String getName();
    
    /**
     * Return the JulianFormatter for the given name in the lookup, or null if
     * the given name is not found.
     */
    public JulianFormatter getEntry(String name);

}
