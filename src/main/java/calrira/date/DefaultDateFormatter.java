package calrira.date;

import calrira.expr.Environment;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * A source of date formatters that format into named timezones.
 */

public class DefaultDateFormatter implements DateLookup {

    /**
     * Hashtable to check for previously-created timezone date formatters.
     */
    private Hashtable formatters = new Hashtable();


    /**
     * Construct an initial set of date formatters.
     */
    public DefaultDateFormatter() {
        // There is one formatter per key, so aliases of one zone get separate formatters that wrap
        // the same ZoneEntry.
        Enumeration ids = DateSupport.getZoneIds();

        while (ids.hasMoreElements()) {
            String id = (String) ids.nextElement();

            formatters.put(id,
                new ZoneDateFormatter(DateSupport.getZoneEntry(id)));
        }
    }


    public String getName() {
        return "TimezoneDateFormatterSource";
    }


    public JulianFormatter getEntry(String key) {
        // See if the formatter is already in the table.
        JulianFormatter entry = (JulianFormatter) formatters.get(key);

        if (entry != null) {
            return entry;
        }


        // Hmmm, isn't in list.  So, find the zoneEntry for this name.
        DateSupport.ZoneEntry zoneEntry = DateSupport.getZoneEntry(key);

        if (zoneEntry == null) {
            return null;
        }

        ZoneDateFormatter dateFormatter = new ZoneDateFormatter(zoneEntry);
        // Cached under the caller's spelling, so a custom name such as GMT+05:30 is parsed only on
        // its first use here.
        formatters.put(key, dateFormatter);

        return dateFormatter;
    }


    /**
     * Internal class for date-zone formatters.
     */
    private static class ZoneDateFormatter implements JulianFormatter {

        /**
         * The zone that this date is formatted in.
         */
        private DateSupport.ZoneEntry zone;


        private ZoneDateFormatter(DateSupport.ZoneEntry zone) {
            this.zone = zone;
        }


        public String format(DateValue date,
                             TimeZone tz, // Ignored.  Use the zone we were made for instead.
                             Environment env) {
            // The tz argument is ignored; the zone comes from the stored entry and is resolved
            // lazily on the first format.
            return env.getOutputDateFormatter().format(
                date, zone.getTimeZone(), env);
        }
    }
}
