/*
 * Builds, once when the class loads, one shared static table that maps time-zone names to
 * ZoneEntry wrappers, whose TimeZone is resolved only when first asked for. The names come from
 * the platform's zone ids, the part of each id after its first slash, space-spelled variants of
 * those parts, and country, region and state aliases. The static block fills the platform ids
 * first and then calls registerZones. That method uses addAlias, which copies the entry already
 * stored under another key, and addZoneAlias, which binds an entry built by hand. An alias that
 * points at another alias works only if its target was registered earlier. Lookups go through
 * getZoneEntry, which falls back to parseCustomZone for offset strings such as GMT+5 or UTC-03:30,
 * and that parser writes what it builds back into the same table.
 */
package calrira.date;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Contains static methods for finding and matching time zones.
 */
public class DateSupport {


    /**
     * Wrapper class around java.util.TimeZone that enables late evaluation.
     */
    public static class ZoneEntry {
        /** The String id of this timezone */
        private String zoneId;

        /** The TimeZone object corresponding to this timezone */
        private TimeZone timeZone;


        /**
         * Construct a zone entry with a zoneId but a TimeZone to be obtained
         * later.
         */
        public ZoneEntry(String zoneId) {
            // The TimeZone starts out null, so the platform lookup is put off until the first call
            // to getTimeZone.
            this.zoneId = zoneId;
            timeZone = null;
        }


        /**
         * Construct a new zone entry with a TimeZone already initialized.
         */
        public ZoneEntry(String zoneId, TimeZone timeZone) {
            this.zoneId = zoneId;
            this.timeZone = timeZone;
        }


        /**
         * Get the TimeZone. Initialize it if necessary.
         */
        public TimeZone getTimeZone() {
            // The platform lookup runs only on the first call, and the result is kept for every
            // later call. All table keys that share this entry object therefore share that one
            // lookup. For an id it cannot understand, TimeZone.getTimeZone returns the GMT zone
            // rather than null.
            if (timeZone == null) {
                timeZone = TimeZone.getTimeZone(zoneId);
            }

            return timeZone;
        }
    }

    private static final boolean debug = false;


    /**
     * Maps zone ids and their aliases to ZoneEntry objects.
     */
    private static Hashtable zoneTable = new Hashtable();


    /**
     * Stays null if compiling the pattern in the static block throws.
     */
    private static org.apache.oro.text.regex.Pattern customZonePattern = null;

    /**
     * Perl5Matcher keeps the result of its last match in the instance itself. This single static
     * matcher is why parseCustomZone locks on it around the match and the read of the result.
     */
    private static org.apache.oro.text.regex.Perl5Matcher patternMatcher = new org.apache.oro.text.regex.Perl5Matcher();

    static {
        // The pattern is compiled before the table is filled. A malformed pattern is only reported
        // on standard error, and the table is still built.
        try {
            // Compile the custom-zone pattern only once.
            org.apache.oro.text.regex.Perl5Compiler compiler = new org.apache.oro.text.regex.Perl5Compiler();
            // The pattern accepts GMT or UTC, a + or - sign, one or two hour digits, an optional
            // colon and then an optional two-digit minute group, anchored at both ends.
            customZonePattern = compiler.compile("^(GMT|UTC)(-|\\+)(\\d{1,2}):?(\\d{2})?$", org.apache.oro.text.regex.Perl5Compiler.READ_ONLY_MASK);
        } catch (org.apache.oro.text.regex.MalformedPatternException e) {
            System.err.println("TimeZoneSource:  Custom pattern malformed:\n" +
                "  " + e);
        }


        // First, fill in the list from available zone constants...
        String list[] = TimeZone.getAvailableIDs();

        // Every full platform id is put without checking what is already there. If an earlier id's
        // stripped or spaced name equals a later full id, the full id takes the key over.
        for (int i = 0; i < list.length; i++) {
            String entry = list[i];

            ZoneEntry zoneEntry = new ZoneEntry(entry);

            zoneTable.put(entry, zoneEntry);

            // Now, strip the region prefix before the slash and add the rest in some forms
            int slashPos = entry.indexOf("/");

            // Ids with no slash, such as GMT or EST, are stored under their full id only.
            if (slashPos != -1) {
                // Only the text after the first slash is kept, so an id of the form A/B/C also
                // gets the key B/C. For America/New_York the key becomes New_York.
                entry = entry.substring(slashPos + 1);

                // Add the stripped name if it doesn't already exist
                if (zoneTable.get(entry) == null) {
                    // The first id in the platform list that yields a given stripped name keeps
                    // it, and later ids with the same suffix are ignored.
                    zoneTable.put(entry, zoneEntry);
                }

                // If the name contains underscores, also add it with
                // spaces in place of the underscores.
                if (entry.indexOf('_') != -1) {
                    // The spaced form is put without a check. A later id whose spaced suffix is
                    // the same therefore replaces the earlier one, for example New York for
                    // America/New_York.
                    zoneTable.put(entry.replace('_', ' '), zoneEntry);
                }
            }
        }

        // Now wire up the longer names, aliases, etc.
        registerZones();
    }


    /**
     * Add an alias for an existing zone to the lookup table.  If spaces
     * appear in the alias, then also add an entry with underscores in
     * place of the spaces.  If the alias already exists, or the existZone
     * does not exist in the hash, then don't add it.
     */
    private static void addAlias(String existZone, String alias) {
        // Calls with an empty alias change nothing. This makes the many empty-alias lines in
        // registerZones no-ops.
        if (alias.length() == 0) {
            return;
        }

        // This is null when existZone is not a key, for example when the platform lacks that id or
        // an alias target has not been registered yet.
        ZoneEntry zoneEntry = (ZoneEntry) zoneTable.get(existZone);

        // An existing alias is never replaced, so the first registration of a name wins over any
        // later one.
        if (zoneTable.get(alias) == null) {
            // Doesn't exist, create new.
            if (zoneEntry == null) {
                return;
            }

            zoneTable.put(alias, zoneEntry);
        }

        // Also try to add with underscores in place of spaces.
        if (alias.indexOf(' ') != -1) {
            // This recursion runs even when the put above was skipped, and the inner call repeats
            // the same checks. The replaced string has no spaces left, so it goes only one level
            // deep: Ivory Coast also adds Ivory_Coast.
            addAlias(existZone, alias.replace(' ', '_'));
        }
    }

    // Adds an alias that points directly at the given zone entry.
    private static void addZoneAlias(ZoneEntry zoneEntry, String alias) {
        // An empty alias is ignored, the same as in addAlias.
        if (alias.length() == 0) {
            return;
        }

        // The given entry is bound only when the name is free. A platform id with the same name
        // would keep its own entry.
        if (zoneTable.get(alias) == null) {
            zoneTable.put(alias, zoneEntry);
        }

        // Also try to add with underscores in place of spaces.
        if (alias.indexOf(' ') != -1) {
            // This also stores the underscore form of the name, for example
            // International_Atomic_Time, again only if that key is free.
            addZoneAlias(zoneEntry, alias.replace(' ', '_'));
        }
    }

    // Register country, region and state names as aliases of known zones.
    private static void registerZones() {
        // Aliases added with addAlias reuse the existing ZoneEntry object, so a zone and all its
        // aliases resolve through one lazy lookup. The order of these calls matters. Each call
        // that names an alias as its target (Central, Eastern, Pacific, Mountain, Europe/Sarajevo)
        // needs that alias to have been added on an earlier line, or addAlias finds no entry and
        // silently skips it.
        addAlias("ACT", "");
        addAlias("AET", "");
        addAlias("AGT", "");
        addAlias("ART", "");
        addAlias("AST", "");
        addAlias("Africa/Abidjan", "Cote D'Ivoire");
        addAlias("Africa/Abidjan", "Ivory Coast");
        addAlias("Africa/Accra", "Ghana");
        addAlias("Africa/Addis_Ababa", "Ethiopia");
        addAlias("Africa/Algiers", "Algeria");
        addAlias("Africa/Asmera", "Eritrea");
        addAlias("Africa/Bangui", "Central African Republic");
        addAlias("Africa/Banjul", "Gambia");
        addAlias("Africa/Bissau", "Guinea-Bissau");
        addAlias("Africa/Blantyre", "Malawi");
        addAlias("Africa/Bujumbura", "Burundi");
        addAlias("Africa/Cairo", "Egypt");
        addAlias("Africa/Casablanca", "Morocco");
        addAlias("Africa/Conakry", "Guinea");
        addAlias("Africa/Dakar", "Senegal");
        addAlias("Africa/Dar_es_Salaam", "Tanzania");
        addAlias("Africa/Djibouti", "");
        addAlias("Africa/Douala", "Cameroon");
        addAlias("Africa/Freetown", "Sierra Leone");
        addAlias("Africa/Gaborone", "Botswana");
        addAlias("Africa/Harare", "Zimbabwe");
        addAlias("Africa/Johannesburg", "South Africa");
        addAlias("Africa/Kampala", "Uganda");
        addAlias("Africa/Khartoum", "Sudan");
        addAlias("Africa/Kigali", "Rwanda");
        addAlias("Africa/Kinshasa", "");
        addAlias("Africa/Lagos", "Nigeria");
        addAlias("Africa/Libreville", "Gabon");
        addAlias("Africa/Lome", "Togo");
        addAlias("Africa/Luanda", "Angola");
        addAlias("Africa/Lubumbashi", "");
        addAlias("Africa/Lusaka", "Zambia");
        addAlias("Africa/Malabo", "Equatorial Guinea");
        addAlias("Africa/Maputo", "Mozambique");
        addAlias("Africa/Maseru", "Lesotho");
        addAlias("Africa/Mbabane", "Swaziland");
        addAlias("Africa/Mogadishu", "Somalia");
        addAlias("Africa/Monrovia", "Liberia");
        addAlias("Africa/Nairobi", "Kenya");
        addAlias("Africa/Ndjamena", "Chad");
        addAlias("Africa/Niamey", "Niger");
        addAlias("Africa/Nouakchott", "Mauritania");
        addAlias("Africa/Ouagadougou", "Burkina Faso");
        addAlias("Africa/Porto-Novo", "Benin");
        addAlias("Africa/Sao_Tome", "Sao Tome and Principe");
        addAlias("Africa/Sao_Tome", "Principe");
        addAlias("Africa/Timbuktu", "");
        addAlias("Africa/Tripoli", "Libya");
        addAlias("Africa/Tunis", "Tunisia");
        addAlias("Africa/Windhoek", "Namibia");
        addAlias("America/Adak", "Aleutian Islands");
        addAlias("America/Anchorage", "Alaska");
        addAlias("America/Anguilla", "");
        addAlias("America/Antigua", "Antigua and Barbuda");
        addAlias("America/Antigua", "Barbuda");
        addAlias("America/Aruba", "");
        addAlias("America/Asuncion", "Paraguay");
        addAlias("America/Barbados", "");
        addAlias("America/Belize", "");
        addAlias("America/Bogota", "Colombia");
        addAlias("America/Buenos_Aires", "");
        addAlias("America/Caracas", "Venezuela");
        addAlias("America/Cayenne", "French Guiana");
        addAlias("America/Cayman", "Cayman Islands");
        // Central is bound to the America/Chicago entry here so that the state names registered
        // further down can point at it.
        addAlias("America/Chicago", "Central");
        addAlias("America/Costa_Rica", "");
        addAlias("America/Cuiaba", "");
        addAlias("America/Curacao", "Netherlands Antilles");
        addAlias("America/Dawson_Creek", "");
        addAlias("America/Denver", "Colorado");
        addAlias("America/Denver", "Mountain");
        addAlias("America/Dominica", "");
        addAlias("America/Edmonton", "");
        addAlias("America/El_Salvador", "");
        addAlias("America/Fortaleza", "Brazil");
        addAlias("America/Godthab", "Western Greenland");
        addAlias("America/Grand_Turk", "Turks and Caicos Islands");
        addAlias("America/Grand_Turk", "Turks");
        addAlias("America/Grand_Turk", "Caicos");
        addAlias("America/Grenada", "");
        addAlias("America/Guadeloupe", "");
        addAlias("America/Guatemala", "");
        addAlias("America/Guayaquil", "Ecuador");
        addAlias("America/Guyana", "");
        addAlias("America/Halifax", "Nova Scotia");
        addAlias("America/Havana", "Cuba");
        addAlias("America/Indianapolis", "");
        addAlias("America/Jamaica", "");
        addAlias("America/La_Paz", "Bolivia");
        addAlias("America/Lima", "Peru");
        addAlias("America/Los_Angeles", "Pacific");
        addAlias("America/Managua", "Nicaragua");
        addAlias("America/Manaus", "Amazon");
        addAlias("America/Martinique", "");
        addAlias("America/Mazatlan", "");
        addAlias("America/Mexico_City", "");
        addAlias("America/Miquelon", "St. Pierre");
        addAlias("America/Miquelon", "Saint Pierre");
        addAlias("America/Montevideo", "Uruguay");
        addAlias("America/Montreal", "");
        addAlias("America/Montserrat", "");
        addAlias("America/Nassau", "Bahamas");
        // Eastern, like Central, Pacific and Mountain, is a target for the state names near the
        // end of this method.
        addAlias("America/New_York", "Eastern");
        addAlias("America/Noronha", "");
        addAlias("America/Panama", "");
        addAlias("America/Paramaribo", "Suriname");
        addAlias("America/Phoenix", "Arizona");
        addAlias("America/Port-au-Prince", "Haiti");
        addAlias("America/Port_of_Spain", "Trinidad and Tobago");
        addAlias("America/Port_of_Spain", "Trinidad");
        addAlias("America/Port_of_Spain", "Tobago");
        addAlias("America/Porto_Acre", "");
        addAlias("America/Puerto_Rico", "");
        addAlias("America/Regina", "");
        addAlias("America/Rio_Branco", "");
        addAlias("America/Santiago", "Chile");
        addAlias("America/Santo_Domingo", "Dominican Republic");
        addAlias("America/Sao_Paulo", "");
        addAlias("America/Scoresbysund", "Eastern Greenland");
        addAlias("America/St_Johns", "Newfoundland");
        addAlias("America/St_Kitts", "Saint Kitts and Nevis");
        addAlias("America/St_Kitts", "Saint Kitts");
        addAlias("America/St_Kitts", "Nevis");
        addAlias("America/St_Lucia", "Saint Lucia");
        addAlias("America/St_Thomas", "US Virgin Islands");
        addAlias("America/St_Vincent", "Saint Vincent and the Grenadines");
        addAlias("America/Tegucigalpa", "Honduras");
        addAlias("America/Thule", "");
        addAlias("America/Tijuana", "");
        addAlias("America/Tortola", "British Virgin Islands");
        addAlias("America/Vancouver", "");
        addAlias("America/Winnipeg", "");
        addAlias("Antarctica/Casey", "");
        addAlias("Antarctica/DumontDUrville", "");
        addAlias("Antarctica/Mawson", "");
        addAlias("Antarctica/McMurdo", "");
        addAlias("Antarctica/Palmer", "");
        addAlias("Asia/Aden", "Yemen");
        addAlias("Asia/Almaty", "Alma-Ata");
        addAlias("Asia/Amman", "Jordan");
        addAlias("Asia/Anadyr", "");
        addAlias("Asia/Aqtau", "");
        addAlias("Asia/Aqtobe", "");
        addAlias("Asia/Ashgabat", "Turkmenistan");
        addAlias("Asia/Ashkhabad", "");
        addAlias("Asia/Baghdad", "Iraq");
        addAlias("Asia/Bahrain", "");
        addAlias("Asia/Baku", "Azerbaijan");
        addAlias("Asia/Bangkok", "Thailand");
        addAlias("Asia/Beirut", "Lebanon");
        addAlias("Asia/Bishkek", "Kyrgyzstan");
        addAlias("Asia/Brunei", "");
        addAlias("Asia/Calcutta", "India");
        addAlias("Asia/Colombo", "Sri Lanka");
        addAlias("Asia/Dacca", "Bangladesh");
        addAlias("Asia/Damascus", "Syria");
        addAlias("Asia/Dhaka", "");
        addAlias("Asia/Dubai", "United Arab Emirates");
        addAlias("Asia/Dubai", "UAE");
        addAlias("Asia/Dushanbe", "Tajikstan");
        addAlias("Asia/Hong_Kong", "");
        addAlias("Asia/Irkutsk", "");
        addAlias("Asia/Jakarta", "Java");
        addAlias("Asia/Jakarta", "Sumatra");
        addAlias("Asia/Jayapura", "");
        addAlias("Asia/Jayapura", "Moluccas");
        addAlias("Asia/Jerusalem", "Israel");
        addAlias("Asia/Kabul", "Afghanistan");
        addAlias("Asia/Kamchatka", "");
        addAlias("Asia/Karachi", "Pakistan");
        addAlias("Asia/Katmandu", "Nepal");
        addAlias("Asia/Krasnoyarsk", "");
        addAlias("Asia/Kuala_Lumpur", "Malaysia");
        addAlias("Asia/Kuwait", "");
        addAlias("Asia/Macao", "");
        addAlias("Asia/Magadan", "");
        addAlias("Asia/Manila", "Philippines");
        addAlias("Asia/Muscat", "Oman");
        addAlias("Asia/Nicosia", "Cyprus");
        addAlias("Asia/Novosibirsk", "");

        addAlias("Asia/Phnom_Penh", "Cambodia");
        addAlias("Asia/Pyongyang", "North Korea");
        addAlias("Asia/Qatar", "");
        addAlias("Asia/Rangoon", "Myanmar");
        addAlias("Asia/Rangoon", "Burma");
        addAlias("Asia/Riyadh", "Saudi Arabia");
        addAlias("Asia/Saigon", "Vietnam");
        addAlias("Asia/Seoul", "South Korea");
        addAlias("Asia/Shanghai", "China");
        addAlias("Asia/Singapore", "");
        addAlias("Asia/Taipei", "Taiwan");
        addAlias("Asia/Tashkent", "Uzbekistan");
        addAlias("Asia/Tbilisi", "Georgia");
        addAlias("Asia/Tehran", "Iran");
        addAlias("Asia/Thimbu", "Bhutan");
        addAlias("Asia/Thimphu", "");
        addAlias("Asia/Tokyo", "Japan");
        addAlias("Asia/Ujung_Pandang", "Celebes");
        addAlias("Asia/Ujung_Pandang", "Bali");
        addAlias("Asia/Ujung_Pandang", "West Timor");
        addAlias("Asia/Ulaanbaatar", "Mongolia");
        addAlias("Asia/Ulan_Bator", "");
        addAlias("Asia/Vientiane", "Laos");
        addAlias("Asia/Vladivostok", "");
        addAlias("Asia/Yakutsk", "");
        addAlias("Asia/Yekaterinburg", "");
        addAlias("Asia/Yerevan", "Armenia");
        addAlias("Atlantic/Azores", "");
        addAlias("Atlantic/Bermuda", "");
        addAlias("Atlantic/Canary", "");
        addAlias("Atlantic/Cape_Verde", "");
        addAlias("Atlantic/Faeroe", "Faeroe Islands");
        addAlias("Atlantic/Jan_Mayen", "");
        addAlias("Atlantic/Reykjavik", "Iceland");
        addAlias("Atlantic/South_Georgia", "");
        addAlias("Atlantic/St_Helena", "Saint Helena");
        addAlias("Atlantic/Stanley", "Falkand Islands");
        addAlias("Australia/Adelaide", "");
        addAlias("Australia/Brisbane", "");
        addAlias("Australia/Broken_Hill", "");
        addAlias("Australia/Darwin", "");
        addAlias("Australia/Hobart", "");
        addAlias("Australia/Lord_Howe", "");
        addAlias("Australia/Perth", "");
        addAlias("Australia/Sydney", "");
        addAlias("BET", "");
        addAlias("BST", "");
        addAlias("CAT", "");
        addAlias("CNT", "");
        addAlias("CST", "");
        addAlias("CTT", "");
        addAlias("EAT", "");
        addAlias("ECT", "");
        addAlias("EET", "");
        addAlias("EST", "");
        addAlias("Europe/Amsterdam", "Netherlands");
        addAlias("Europe/Amsterdam", "Holland");
        addAlias("Europe/Andorra", "");
        addAlias("Europe/Athens", "Greece");
        addAlias("Europe/Belgrade", "Serbia");
        addAlias("Europe/Berlin", "Germany");
        addAlias("Europe/Brussels", "Belgium");
        addAlias("Europe/Bucharest", "Romania");
        addAlias("Europe/Budapest", "Hungary");
        addAlias("Europe/Chisinau", "Moldova");
        addAlias("Europe/Copenhagen", "Denmark");
        addAlias("Europe/Dublin", "Ireland");
        addAlias("Europe/Gibraltar", "");
        addAlias("Europe/Helsinki", "Finland");
        addAlias("Europe/Istanbul", "Turkey");
        addAlias("Europe/Kaliningrad", "");
        addAlias("Europe/Kiev", "Ukraine");
        addAlias("Europe/Lisbon", "Portugal");
        addAlias("Europe/London", "England");
        addAlias("Europe/Luxembourg", "");
        addAlias("Europe/Madrid", "Spain");
        addAlias("Europe/Malta", "");
        addAlias("Europe/Minsk", "Belarus");
        addAlias("Europe/Monaco", "");
        addAlias("Europe/Moscow", "");
        addAlias("Europe/Oslo", "Norway");
        addAlias("Europe/Paris", "France");
        addAlias("Europe/Prague", "Czech Republic");
        addAlias("Europe/Riga", "Latvia");
        addAlias("Europe/Rome", "Italy");
        addAlias("Europe/Samara", "");
        addAlias("Europe/Simferopol", "");
        addAlias("Europe/Sofia", "Bulgaria");
        addAlias("Europe/Stockholm", "Sweden");
        addAlias("Europe/Tallinn", "Estonia");
        addAlias("Europe/Tirane", "Albania");
        addAlias("Europe/Vaduz", "Liechtenstein");
        addAlias("Europe/Vienna", "Austria");
        addAlias("Europe/Vilnius", "Lithuania");
        addAlias("Europe/Warsaw", "Poland");
        // This call adds nothing when Europe/Sarajevo is already a key from the platform ids. The
        // Sarajevo aliases below then resolve to whatever entry that key holds.
        addAlias("Europe/Warsaw", "Europe/Sarajevo");
        addAlias("Europe/Sarajevo", "Sarajevo");
        addAlias("Europe/Sarajevo", "Bosnia and Herzegovina");
        addAlias("Europe/Sarajevo", "Bosnia");
        addAlias("Europe/Sarajevo", "Herzegovina");
        addAlias("Europe/Sarajevo", "Medjugorje");
        addAlias("Europe/Zurich", "Switzerland");
        addAlias("GMT", "Greenwich Mean Time");
        addAlias("HST", "");
        addAlias("IET", "");
        addAlias("IST", "");
        addAlias("Indian/Antananarivo", "Madagascar");
        addAlias("Indian/Chagos", "British Indian Ocean Territory");
        addAlias("Indian/Christmas", "Christmas Island");
        addAlias("Indian/Cocos", "Cocos Islands");
        addAlias("Indian/Cocos", "Keeling Islands");
        addAlias("Indian/Comoro", "Comoros");
        addAlias("Indian/Kerguelen", "French Southern Territories");
        addAlias("Indian/Mahe", "Seychelles");
        addAlias("Indian/Maldives", "");
        addAlias("Indian/Mauritius", "");
        addAlias("Indian/Mayotte", "");
        addAlias("Indian/Reunion", "");
        addAlias("JST", "");
        addAlias("MET", "");
        addAlias("MIT", "");
        addAlias("MST", "");
        addAlias("NET", "");
        addAlias("NST", "");
        addAlias("PLT", "");
        addAlias("PNT", "");
        addAlias("PRT", "");
        addAlias("PST", "");
        addAlias("Pacific/Apia", "Samoa");
        addAlias("Pacific/Apia", "West Samoa");
        addAlias("Pacific/Auckland", "New Zealand");
        addAlias("Pacific/Chatham", "Chatham Islands");
        addAlias("Pacific/Easter", "");
        addAlias("Pacific/Efate", "Vanuatu");
        addAlias("Pacific/Enderbury", "Phoenix Islands");
        addAlias("Pacific/Fakaofo", "Tokelau");
        addAlias("Pacific/Fiji", "");
        addAlias("Pacific/Funafuti", "Tuvalu");
        addAlias("Pacific/Galapagos", "");
        addAlias("Pacific/Gambier", "");
        addAlias("Pacific/Guadalcanal", "Solomon Islands");
        addAlias("Pacific/Guam", "");
        addAlias("Pacific/Honolulu", "");
        addAlias("Pacific/Kiritimati", "Line Islands");
        addAlias("Pacific/Kosrae", "");
        addAlias("Pacific/Majuro", "");
        addAlias("Pacific/Marquesas", "");
        addAlias("Pacific/Nauru", "");
        addAlias("Pacific/Niue", "");
        addAlias("Pacific/Norfolk", "Norfolk Island");
        addAlias("Pacific/Noumea", "New Caledonia");
        addAlias("Pacific/Pago_Pago", "American Samoa");
        addAlias("Pacific/Palau", "");
        addAlias("Pacific/Pitcairn", "");
        addAlias("Pacific/Ponape", "");
        addAlias("Pacific/Port_Moresby", "");
        addAlias("Pacific/Rarotonga", "");
        addAlias("Pacific/Saipan", "Northern Mariana Islands");
        addAlias("Pacific/Tahiti", "");
        addAlias("Pacific/Tarawa", "Gilbert Islands");
        addAlias("Pacific/Tongatapu", "Tonga");
        addAlias("Pacific/Truk", "");
        addAlias("Pacific/Wake", "");
        addAlias("Pacific/Wallis", "Futuna");
        addAlias("Pacific/Wallis", "Wallis and Futuna");
        addAlias("SST", "");
        // These lines make Z, Zulu and UT lookups return the same entry as UTC, provided the
        // platform lists UTC.
        addAlias("UTC", "Z");
        addAlias("UTC", "Zulu");
        addAlias("UTC", "UT");
        addAlias("VST", "");
        addAlias("WET", "");
        // Each state name copies the entry stored under Central, Eastern, Pacific or Mountain. If
        // those lines were moved below this point, every state alias would be skipped.
        addAlias("Central", "Alabama");
        addAlias("Central", "Arkansas");
        addAlias("Pacific", "California");
        addAlias("Eastern", "Connecticut");
        addAlias("Eastern", "Delaware");
        // Hawaii points straight at the HST platform id rather than at a regional alias.
        addAlias("HST", "Hawaii");
        addAlias("Central", "Illinois");
        addAlias("Central", "Iowa");
        addAlias("Central", "Louisiana");
        addAlias("Eastern", "Maine");
        addAlias("Eastern", "Maryland");
        addAlias("Eastern", "Massachusetts");
        addAlias("Eastern", "Michigan");
        addAlias("Central", "Minnesota");
        addAlias("Central", "Mississippi");
        addAlias("Central", "Missouri");
        addAlias("Pacific", "Nevada");
        addAlias("Eastern", "New Hampshire");
        addAlias("Eastern", "New Jersey");
        addAlias("Mountain", "New Mexico");
        addAlias("Eastern", "North Carolina");
        addAlias("Eastern", "Ohio");
        addAlias("Central", "Oklahoma");
        addAlias("Eastern", "Pennsylvania");
        addAlias("Eastern", "Rhode Island");
        addAlias("Eastern", "South Carolina");
        addAlias("Central", "Texas");
        addAlias("Mountain", "Utah");
        addAlias("Eastern", "Vermont");
        addAlias("Eastern", "Virginia");
        addAlias("Pacific", "Washington");
        addAlias("Eastern", "West Virginia");
        addAlias("Mountain", "Wyoming");
        // TAI and TT get entries built with the zone instance already set. Their getTimeZone
        // therefore never calls the platform lookup, and the zoneId given here is not used to
        // resolve them.
        TAITimeZone taiInstance = TAITimeZone.instance;
        ZoneEntry ze = new ZoneEntry("TAI", taiInstance);
        // The name TAI itself goes through addZoneAlias, so a platform id of the same name already
        // in the table would keep its entry instead.
        addZoneAlias(ze, "TAI");
        addZoneAlias(ze, "International Atomic Time");
        addZoneAlias(ze, "Temps Atomique International");

        DynamicalTimeZone ttInstance = DynamicalTimeZone.instance;
        ze = new ZoneEntry("TT", ttInstance);
        addZoneAlias(ze, "TT");
        addZoneAlias(ze, "Terrestrial Time");
        // TD and Dynamical Time share the TT entry, so all four names return the same instance.
        addZoneAlias(ze, "TD");
        addZoneAlias(ze, "Dynamical Time");

        // Local mean time at Ujjain, 5h 03m 04.4s ahead of GMT.
        SimpleTimeZone ujjainTimeZone = new SimpleTimeZone(
                18184400, "Ujjain Mean Time");
        // The raw offset is given in milliseconds: 5 × 3,600,000 + 3 × 60,000 + 4,400 =
        // 18,184,400. This SimpleTimeZone constructor sets no daylight-saving rules.
        ze = new ZoneEntry("Ujjain", ujjainTimeZone);
        addZoneAlias(ze, "Ujjain");
    }

    /**
     * Returns null both for unknown names and for strings the custom-offset pattern rejects. A
     * name the pattern accepts resolves, and it is also added to the table as a side effect.
     */
    public static TimeZone getTimeZone(String name) {
        ZoneEntry entry = getZoneEntry(name);

        if (entry != null) {
            return entry.getTimeZone();
        } else {
            return null;
        }
    }


    /**
     * Take a String name of a timezone and produce the ZoneEntry that
     * corresponds to it.
     *
     * @param name The name of the timezone.
     * @return null if the timezone isn't found, or a ZoneEntry object.
     */
    public static ZoneEntry getZoneEntry(String name) {
        // This is an exact, case-sensitive Hashtable lookup, so japan does not find Japan. A null
        // name makes Hashtable.get throw NullPointerException.
        ZoneEntry entry = (ZoneEntry) zoneTable.get(name);

        if (entry != null) {
            return entry;
        } else {
            // Only names missing from the table reach the offset parser, so the stored aliases
            // always take precedence over parsing.
            return parseCustomZone(name);
        }
    }

    public static Enumeration getZoneIds() {
        // The keys include any names parseCustomZone has added so far. DefaultDateFormatter walks
        // these keys to build its first set of formatters.
        return zoneTable.keys();
    }


    /**
     * Take a String name of a custom timezone (GMT+05:30, etc.) and produce a
     * TimeZone object that corresponds to it.  Internally, calls into the
     * java.util.TimeZone system to get this.
     *
     * @param name The name of the timezone.
     * @return null if the timezone isn't found, or a ZoneEntry with
     * an initialized TimeZone object.
     */
    public static ZoneEntry parseCustomZone(String name) {
        // The one static patternMatcher is shared by all callers, so the match, the read of its
        // result and the table updates all run under a lock on it.
        synchronized (patternMatcher) {
            // A fresh input wrapper is made for each call. Only the matcher is shared between
            // calls.
            org.apache.oro.text.regex.PatternMatcherInput matcherInput = new org.apache.oro.text.regex.PatternMatcherInput(name);

            // The pattern is anchored at both ends, so the whole name must match. GMT+5 and
            // UTC-03:30 match. GMT+5:3 does not, because minutes need two digits, and EST+5 does
            // not either.
            if (patternMatcher.contains(matcherInput, customZonePattern)) {
                org.apache.oro.text.regex.MatchResult results = patternMatcher.getMatch();

                // groups() counts group 0, the whole match, so subtracting one leaves the number
                // of parenthesized groups in the pattern.
                int count = results.groups() - 1;

                String hours = results.group(3);

                // Pads a single hour digit so that the id is in the form the platform builds: 5
                // becomes 05.
                if (hours.length() < 2) {
                    hours = "0" + hours;
                }

                // Group 2 is the literal sign, + or -, and it is copied straight into the platform
                // id.
                String plusMinus = results.group(2);
                String javaZoneId = null;

                if (count == 3) {
                    javaZoneId = "GMT" + plusMinus + hours + ":00";
                }

                if (count == 4) {
                    // The minute group is null when the name omits it. UTC-3 becomes GMT-03:00,
                    // and UTC+5:30 becomes GMT+05:30.
                    String min = results.group(4);
                    if (min == null) {
                        min = "00";
                    }
                    javaZoneId = "GMT" + plusMinus + hours + ":" + min;
                } else {
                    System.err.println("TimeZoneSource.parseJavaCustomTimezone has unexpected count " + count);
                }


                // Use the Java system to create the actual TimeZone
                // object for this custom timezone.
                TimeZone javaZone = TimeZone.getTimeZone(javaZoneId);

                // Put in entry in table.
                ZoneEntry zoneEntry = new ZoneEntry(javaZoneId, javaZone);
                // The normalized GMT id is stored as a key, replacing any entry already there
                // under that id.
                zoneTable.put(javaZoneId, zoneEntry);

                // If our input name is different than the one we found,
                // then also create an entry with our name.  This assumes
                // that this entry doesn't already exist.
                if (! name.equals(javaZoneId)) {
                    // The caller's own spelling is cached too, with a new entry around the same
                    // TimeZone object, so the next lookup of UTC+5:30 hits the table without
                    // parsing. This put overwrites whatever was stored under that name.
                    zoneTable.put(name, new ZoneEntry(name, javaZone));
                }

                // The entry returned is the one keyed by the normalized id, even when the caller
                // used a different spelling.
                return zoneEntry;
            } else {
                // A name the pattern rejects is not cached, so it is parsed again on every lookup.
                return null;
            }
        }
    }
}
