/*
 * Resolves a formatter name by asking each registered DateLookup in registration order and
 * returning the first non-null entry, so an earlier lookup shadows any later one holding the same
 * name.
 */
package calrira.date;

/**
 * Organizes all supported date formats (currently just the vector
 * of lookups)
 */
public class DefaultDateFormatterManager implements DateFormatterManager {

    private java.util.Vector formatters;


    public DefaultDateFormatterManager() {
        formatters = new java.util.Vector();
    }

    public JulianFormatter getFormatter(final String str) {
        JulianFormatter result;
        int size = formatters.size();

        for (int i = 0; i < size; i++) {
            DateLookup formatter = (DateLookup) formatters.elementAt(i);

            result = formatter.getEntry(str);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public void addFormatter(final DateLookup val) {
        formatters.addElement(val);
    }


}
