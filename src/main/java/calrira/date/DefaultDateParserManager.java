package calrira.date;

/**
 * Holds secondary and primary parsers.
 * Also holds a local configuration context.
 */
public class DefaultDateParserManager implements DateIntervalRegistry {

    private java.util.Vector secondaryParsers;
    private java.util.Vector primaryParsers;

    /**
     * The parser for the formats set by the program; it is the first
     * primary parser.
     */
    private FlexibleDateParser context = null;


    public DefaultDateParserManager() {
        secondaryParsers = new java.util.Vector(4);
        primaryParsers = new java.util.Vector(2);
        setSettings(new FlexibleDateParser("Default"));
    }


    public DateValue parse(final String str) {
        DateValue result;
        // Primary parsers always win over secondary ones for the same string.
        result = findDate(primaryParsers, str);
        if (result != null) {
            return result;
        }

        return findDate(secondaryParsers, str);
    }

    // Try parsing string by all parsers until one gives a date.
    private DateValue findDate(final java.util.Vector parserVector, final String str) {
        DateValue date;
        DateParser parser;
        int size = parserVector.size();

        // Parsers are tried in the order they were added; the first non-null result is returned.
        for (int i = 0; i < size; i++) {
            parser = (DateParser) parserVector.elementAt(i);

            date = parser.parse(str);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Duplicates are not checked. A later parser with the same name is shadowed by the earlier one
     * in getSetting.
     */
    public void putSetting(final DateParser val, final boolean isPrimary) {

        if (isPrimary) {
            primaryParsers.addElement(val);
        } else {
            secondaryParsers.addElement(val);
        }
    }

    /**
     * Find a parser with this name.  Checks the primary parsers first,
     * then falls back to the secondary parsers.
     */
    public DateParser getSetting(final String name) {
        DateParser result;

        result = findParser(primaryParsers, name);
        if (result != null) {
            return result;
        }

        return findParser(secondaryParsers, name);
    }

    private DateParser findParser(final java.util.Vector parsers, final String name) {
        DateParser parser;
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            parser = (DateParser) parsers.elementAt(i);
            // Exact, case-sensitive match on the name; the first match in insertion order is
            // returned.
            if (parser.getName().equals(name)) {
                return parser;
            }
        }
        return null;
    }

    public void setSettings(final FlexibleDateParser context) {
        primaryParsers.removeElement(this.context);
        this.context = context;
        primaryParsers.insertElementAt(context, 0);
    }

    public FlexibleDateParser getSettings() {
        return context;
    }
}
