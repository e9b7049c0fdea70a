package calrira.date;

/**
 * Interface for a class that maps names to date values.  The registry
 * also keeps a FlexibleDateParser.
 */
public interface DateIntervalRegistry {
	
	
    /**
     * Return the DateValue for the given key, or null if the key is not found.
     */
    public DateValue parse(String key);


    /**
     * Store a setting in this registry.
     */
    public void putSetting(DateParser setting, boolean persistent);
    

    /**
     * Return the setting for the given keyword.  If no such setting
     * exists, return null.
     */
    public DateParser getSetting(String keyword);


    /**
     * Set the FlexibleDateParser for this registry.
     */
    public void setSettings(FlexibleDateParser parser);
    
    /**
     * Return the FlexibleDateParser for this registry.
     */
    public FlexibleDateParser getSettings();

}
