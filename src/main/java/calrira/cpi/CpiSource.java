/*
 * Resolves currency unit names such as dollar_1970, USD_1970_06 or cents_1950 to units whose scale
 * follows a consumer price index, and fills its table lazily on the first lookup of a name with a
 * currency prefix. getUnit tries loadFred and then loadBls; each reads a live source first and a
 * bundled resource second. The parsers fill the shared rates table and record the newest value in
 * lastRate, and they set loaded only when a dollar_2000 entry exists. addHistoricalRates then adds
 * fixed factors for 1700 to 1912 relative to that entry. Each CpiRateUnit scales baseUnit by
 * lastRate over its own value, so the last month parsed equals the base unit.
 */
package calrira.cpi;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.core.CalriraNumber;
import calrira.core.ConversionException;
import calrira.io.TextReader;
import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.units.DimensionList;
import calrira.units.NamedTable;
import calrira.units.ScaledUnit;
import calrira.units.Unit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Units for historical U.S. currency values based on the consumer price
 * index, with names like "dollar_1970", "USD_1970_06" or "cents_1950".</p>
 *
 * <p>Data is taken from the CPIAUCNS series at https://fred.stlouisfed.org
 * or from the BLS cpiai.txt file, falling back to bundled copies.</p>
 */
public class CpiSource implements NamedTable {
    /**
     * Holds one hundredth. Dividing an index value by it multiplies the value by 100, and
     * multiplying a scale by it divides the scale by 100. This is how every cent unit is derived
     * from its dollar counterpart.
     */
    private static NumericValue centScale;

    private Unit baseUnit;
    /**
     * Maps unit names to Unit objects. One unit object is stored under each of its prefixes, so
     * dollar_1970_06, dollars_1970_06 and USD_1970_06 share a single instance. Only the parsers
     * and addRate write to it.
     */
    private Hashtable rates;
    /**
     * Set true only after a parser finds a dollar_2000 entry. Every loader and live fetcher checks
     * it first, so once it is set, later load attempts do nothing.
     */
    private boolean loaded;
    private static final String DOLLAR_PREFIX = "dollar_";
    private static final String DOLLARS_PREFIX = "dollars_";
    private static final String USD_PREFIX = "USD_";
    private static final String CENT_PREFIX = "cent_";
    private static final String CENTS_PREFIX = "cents_";

    private static final String BLS_RESOURCE_PATH = "/data/cpiai.txt";
    private static final String FRED_RESOURCE_PATH = "/data/CPIAUCNS";

    private static final boolean enabled = false;


    /**
     * Holds the index value of the last entry parsed, in file order. CpiRateUnit.getScale reads it
     * lazily as the reference point, so the final parsed month gets exactly the base unit's scale.
     */
    private NumericValue lastRate;
    /**
     * Compiled once in the static block and shared by every parseFred call. If compiling fails it
     * stays null.
     */
    private static Pattern pattern;
    /**
     * Receives user-visible warnings and is passed to TextReader.read for every text fetch.
     */
    private Environment environment;

    // Precision that yearly averages are rounded to
    private static final DoubleReal threshold = new DoubleReal("0.001");
    static {
        try {
            centScale = RationalNumber.fromFractions(ConstantReal.ONE, ConstantReal.valueOf(100));
        } catch (ConversionException e) { }

        try {
            // Has two alternatives. One is an HTML table row whose header cell holds a YYYY-MM-DD
            // date and whose next cell holds the value (groups 1 to 4). The other is a
            // #YYYY-MM-DD|value line (groups 5 to 8). parseFred takes year, month and value from
            // whichever set matched and never reads the day groups.
            pattern = new Perl5Compiler().compile(
                    "(?:<th scope=\"row\" class=\"pe-5\">(\\d{4})-(\\d{2})-(\\d{2})</th>.*?<td class=\"pe-5\">\\s*(\\d+(?:\\.\\d*)?))|(?:\\#(\\d{4})-(\\d{2})-(\\d{2})\\|(\\d+(?:\\.\\d*)?))", 32784);
        } catch (MalformedPatternException e) {
            // Only reports the error. The pattern stays unset, so parseFred cannot match anything.
            System.err.println("CPISource:  Error in compiling pattern: " + e);
        }
    }

    /**
     * The table starts empty and unloaded. Nothing is fetched until a currency name is looked up
     * through getUnit or get.
     */
    public CpiSource(Unit baseUnit, Environment env) {
        this.baseUnit = baseUnit;
        loaded = false;
        rates = new Hashtable();
        this.environment = env;
    }

    @Override
    public String getName() {
        return "CPISource";
    }

    @Override
    public Enumeration keys() {
        // Enumerates only what has been loaded so far, so before the first currency lookup it
        // lists no names.
        return rates.keys();
    }

    /**
     * Triggers at most one load pass and then answers every lookup from the table by exact name.
     */
    public Unit getUnit(String s) {
        if (!loaded) {
            // Names without one of these prefixes can never be in the table, so they return null
            // without any network access. Any name that passes starts the FRED and BLS load.
            if (!s.startsWith(DOLLAR_PREFIX) && !s.startsWith(DOLLARS_PREFIX) &&
                    !s.startsWith(USD_PREFIX) && !s.startsWith("usd_") &&
                    !s.startsWith(CENT_PREFIX) && !s.startsWith(CENTS_PREFIX)) {

                return null; // don't need to load
            }

            // Loads FRED data first. loadBls runs only when FRED parsing did not set loaded, for
            // example when neither the live page nor the bundled copy yields a dollar_2000 entry.
            loadFred();

            if (!loaded)
                loadBls();
        }

        // Month keys use two digits, so dollar_1970_06 is found but dollar_1970_6 is not. A name
        // that is absent after loading returns null.
        return (Unit) rates.get(s);
    }

    /**
     * Synchronized and rechecks loaded, so a caller that waited for the lock behind a finished
     * load returns without parsing again.
     */
    public synchronized void loadFred() {
        if (loaded) return;
        try {
            String fett = fetchFredUrl();
            // Once live text arrives it is parsed and the method returns, even if parsing left
            // loaded false. The bundled copy is then not tried here, and getUnit falls through to
            // loadBls.
            if (fett != null) {
                parseFred(fett);
                return;
            }
        } catch (ExpressionException3 ee) {
            // An ExpressionException3 from the live fetch is reported as a policy refusal, and
            // control continues to the bundled copy below.
            environment.outputln("Warning:  fetching live U.S. CPI data refused due to " +
                    "security policy.  Using cached data.");
        }
        try {
            // Reached when the live fetch returned null or was refused. A null here means no
            // bundled resource exists, and loaded stays false.
            String fett2 = readFredResource();
            if (fett2 != null)
                parseFred(fett2);
        } catch (ExpressionException3 eee) {
            environment.outputln("Warning:  failed to read cached U.S. CPI data.");
        }
    }

    /**
     * Uses the same lock and loaded recheck as loadFred. The bundled file is opened only when
     * opening the live one failed. parseBls closes whichever reader it is given.
     */
    public synchronized void loadBls() {
        if (loaded) return;
        BufferedReader in =
                openBlsUrl();
        if (in != null) {
            parseBls(in);
        } else {
            BufferedReader buf = openBlsResource();
            if (buf != null) {
                parseBls(buf);
            }
        }
    }

    /**
     * Read the bundled copy of the FRED CPIAUCNS data.
     */
    private String readFredResource() throws ExpressionException3 {
        // The path is resolved from the classpath root. A missing resource yields null, which
        // loadFred treats as no data.
        URL u = getClass().getResource(FRED_RESOURCE_PATH);
        try {
            if (u == null)
                return null;

            // IOExceptions are reported and turned into null. ExpressionException3 is not caught
            // here and reaches loadFred's second handler.
            return TextReader.read(u, null, environment);
        } catch (IOException e) {
            System.err.println("Error when reading FRED file from resource: " + e);
            return null;
        }
    }

    /**
     * Open the bundled copy of the Bureau of Labor Statistics data.
     */
    private BufferedReader openBlsResource() {
        URL u = getClass().getResource(BLS_RESOURCE_PATH);
        try {
            if (u == null)
                return null;

            // Only opens the stream. The returned reader belongs to the caller, and parseBls
            // closes it after reading.
            URLConnection urlConnection = u.openConnection();

            return
                    new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
        } catch (IOException e) {
            System.err.println("Error when reading BLS file from resource: " + e);
            return null;
        }
    }

    /**
     * Load the web-based file from the Federal Reserve Bank of St. Louis.
     *
     * @return The CPI data text, or null if the data is unavailable.
     */
    private String fetchFredUrl() throws ExpressionException3 {

        // Returns null at once when data is already loaded, which loadFred treats the same as an
        // unreachable site.
        if (loaded) return null;

        // The system property calrira.cpi.site (scheme, host and port) replaces the site, so that a
        // run can be kept on this machine; unset, the live site is used.
        String url = System.getProperty("calrira.cpi.site", "https://fred.stlouisfed.org") + "/data/CPIAUCNS";

        try {
            // The series path is appended directly to the site value. The property therefore gives
            // scheme, host and optional port without a trailing path.
            return TextReader.read(new URL(url), null, environment);
        } catch (MalformedURLException e) {
            System.err.println("Malformed URL when retrieving CPI data: " + e);
            return null;
        } catch (IOException e) {
            // Any read failure, including a refused connection, becomes null, so loadFred moves on
            // to the bundled copy.
            System.err.println("Error when reading Consumer Price Index file " +
                    "from website ( " + url + " ).  Do you allow access to this URL?\n" +
                    "Will use static file for historical U.S. currency conversions.  " +
                    "Error is:\n  " + e);
            return null;
        }
    }

    /**
     * Send a request to the U.S. Bureau of Labor Statistics website for the CPI data.
     */
    private BufferedReader openBlsUrl() {
        if (loaded) return null;

        // Reads the same calrira.cpi.site property as fetchFredUrl but appends a different path,
        // so one override redirects both live sources to one host.
        final String BLS_URL_PATH = System.getProperty("calrira.cpi.site", "https://stats.bls.gov") + "/cpi/cpifiles/cpiai.txt";

        try {
            URL u = new URL(BLS_URL_PATH);
            Object bls = null;

            // Only the connection and stream are opened here. Read errors surface later in
            // parseBls, which reports them and stops parsing.
            URLConnection urlConnection = u.openConnection();

            return
                    new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
        } catch (MalformedURLException e) {
            System.err.println("Malformed URL when retrieving CPI data: " + e);
            return null;
        } catch (IOException e) {
            System.err.println("Error when reading Consumer Price Index file " +
                    "from FTP site.\n" +
                    "Will use static file for historical U.S. currency conversions.  " +
                    "Error is:\n  " + e);
            return null;
        }

    }

    /**
     * Parse the file from BLS and add rates to the table.
     */
    private void parseBls(BufferedReader in) {

        try {
            String s = null;
            while ((s = in.readLine()) != null) {
                try {
                    // The file is fixed-width. The year is in columns 5 to 8, and month i is in
                    // the nine-character field starting at i*9+1: January in 10 to 17, December in
                    // 109 to 116. The yearly average is in 118 to 125. Header and short lines
                    // throw and are skipped, but months stored before a bad field stay in the
                    // table.
                    int year = Integer.parseInt(s.substring(5, 9));

                    // Years before 1913 are handled by addHistoricalRates, which covers 1700 to
                    // 1912, so parsed and fixed entries never share a key.
                    if (year < 1913) continue; // skip years before 1913

                    for (int i = 1; i <= 12; i++) {
                        DoubleReal val = new DoubleReal(s.substring(i * 9 + 1, (i + 1) * 9).trim());
                        CpiRateUnit unit = new CpiRateUnit(val);

                        String num;
                        // Pads the month to two digits so that keys read dollar_1913_01 rather
                        // than dollar_1913_1.
                        if (i < 10)
                            num = "0" + i;
                        else
                            num = Integer.toString(i);

                        // The dollar names share one unit. The cent unit divides the value by
                        // centScale, so value 30 becomes 3000. With lastRate 300, the dollar scale
                        // is base×10 and the cent scale is base×0.1.
                        rates.put(DOLLAR_PREFIX + year + "_" + num, unit);
                        rates.put(DOLLARS_PREFIX + year + "_" + num, unit);
                        rates.put(USD_PREFIX + year + "_" + num, unit);

                        // Also add cent units for each rate
                        CpiRateUnit centUnit = new CpiRateUnit(IntervalSupport.divide(val, centScale));
                        rates.put(CENT_PREFIX + year + "_" + num, centUnit);
                        rates.put(CENTS_PREFIX + year + "_" + num, centUnit);

                        // Overwritten for every month, so after the loop it holds the last field
                        // of the last fully readable line.
                        lastRate = val;
                    }

                    // The last column of each line is the average for the year,
                    // so insert it into a "dollar_<year>" unit.
                    DoubleReal val = new DoubleReal(s.substring(118, 126).trim());
                    // Yearly averages from this file are stored under dollar, dollars, cent and
                    // cents names.
                    CpiRateUnit unit = new CpiRateUnit(val);
                    rates.put(DOLLAR_PREFIX + year, unit);
                    rates.put(DOLLARS_PREFIX + year, unit);

                    CpiRateUnit centUnit = new CpiRateUnit(IntervalSupport.divide(val, centScale));
                    rates.put(CENT_PREFIX + year, centUnit);
                    rates.put(CENTS_PREFIX + year, centUnit);
                } catch (NumberFormatException ignored) { // ignore
                } catch (StringIndexOutOfBoundsException ignored) {
                } catch (AbstractRationalException ignored) {
                }
            }
        } catch (IOException e) {
            // Returns before the dollar_2000 check, so loaded stays false even if entries were
            // stored. The finally block still closes the reader.
            System.err.println("IO Exception: " + e);
            return;
        } finally {
            try {
                // Close failures are ignored because the data has already been consumed.
                in.close();
            } catch (IOException e) {
            }
        }

        // Applies the same condition as parseFred. dollar_2000 is the anchor that
        // addHistoricalRates scales from, so loading counts as finished only when it exists.
        if (rates.get(DOLLAR_PREFIX + "2000") == null) return;

        // Mark that we finished loading
        loaded = true;

        // Runs only after loaded is set, with dollar_2000 known to be present.
        addHistoricalRates();
    }

    /**
     * Parse data in CPIAUCNS format from FRED.
     */
    private void parseFred(String text) {
        String num;

        // Holds the year of the latest accepted entry. The average of a group of twelve is stored
        // under this year.
        int lastYear = -1;
        // count and yearSum accumulate accepted entries until twelve have been collected.
        int count = 0;
        NumericValue yearSum = new DoubleReal(0.0);

        int year;
        int month;
        DoubleReal rate;

        org.apache.oro.text.regex.Perl5Matcher matcher = new org.apache.oro.text.regex.Perl5Matcher();
        org.apache.oro.text.regex.PatternMatcherInput input = new org.apache.oro.text.regex.PatternMatcherInput(text);
        // Each contains call resumes the input after the previous match, so the loop visits every
        // match in text order.
        while (matcher.contains(input, pattern)) {

            try {

                org.apache.oro.text.regex.MatchResult mr = matcher.getMatch();
                // Group 1 is null when the #-line alternative matched, so the year comes from
                // group 5 instead. The month and value choices below follow the same rule.
                year = Integer.parseInt(mr.group(1) != null ? mr.group(1) : mr.group(5));
                month = Integer.parseInt(mr.group(2) != null ? mr.group(2) : mr.group(6));

                // The skip comes before counting, so pre-1913 entries never enter an average.
                if (year < 1913) continue; // skip years before 1913

                rate = new DoubleReal(mr.group(4) != null ? mr.group(4) : mr.group(8));

                // First, handle average of previous year, if we're now into a new year
                if (count == 12 && count != 0) {
                    // Scale sum back down to average
                    yearSum = IntervalSupport.roundToMultiple(IntervalSupport.divide(yearSum, CalriraNumber.ofInt(count)), threshold);

                    // A group is twelve consecutive accepted entries. When the next match arrives,
                    // their mean is rounded to a multiple of 0.001 and stored under lastYear:
                    // twelve values summing 118.8 give 9.9. The last twelve entries get an average
                    // only if another match follows them.
                    CpiRateUnit unit = new CpiRateUnit(yearSum);
                    rates.put(DOLLAR_PREFIX + lastYear, unit);
                    rates.put(DOLLARS_PREFIX + lastYear, unit);
                    // FRED averages are also stored under USD_ names, beside the cent and cents
                    // forms below.
                    rates.put(USD_PREFIX + lastYear, unit);

                    // Also add cent units for each rate
                    CpiRateUnit centUnit = new CpiRateUnit(IntervalSupport.divide(yearSum, centScale));
                    rates.put(CENT_PREFIX + lastYear, centUnit);
                    rates.put(CENTS_PREFIX + lastYear, centUnit);

                    // Resets after storing, so the current entry, added just below, opens the next
                    // group.
                    yearSum = new DoubleReal(0.0);
                    count = 0;
                }

                // Adds after the group check so the current value counts toward the new group, not
                // the one just closed.
                yearSum = IntervalSupport.add(yearSum, rate);
                count++;
                lastYear = year;

                // Each month gets its own unit, shared by the three dollar names below.
                CpiRateUnit unit = new CpiRateUnit(rate);

                // Also insert this into the table.
                if (month < 10)
                    num = "0" + month;
                else
                    num = Integer.toString(month);

                // Keys follow the pattern prefix, year, underscore, two-digit month, for example
                // USD_1950_03.
                rates.put(DOLLAR_PREFIX + year + "_" + num, unit);
                rates.put(DOLLARS_PREFIX + year + "_" + num, unit);
                rates.put(USD_PREFIX + year + "_" + num, unit);


                // Also add cent units for each rate
                CpiRateUnit centUnit = new CpiRateUnit(IntervalSupport.divide(rate, centScale));
                rates.put(CENT_PREFIX + year + "_" + num, centUnit);
                rates.put(CENTS_PREFIX + year + "_" + num, centUnit);

                // After the loop this is the value of the last matched entry, which becomes the
                // reference point for every CpiRateUnit.
                lastRate = rate;

            } catch (NumberFormatException ignored) {
            } catch (StringIndexOutOfBoundsException ignored) {
            } catch (AbstractRationalException ignored) {
            }
        }

        // Without a dollar_2000 entry the data set is unusable, so loaded stays false.
        if (rates.get(DOLLAR_PREFIX + "2000") == null) return;

        // Mark that we finished loading
        loaded = true;

        // dollar_2000 is present when historical rates are added.
        addHistoricalRates();
    }

    /**
     * Add dollar and cent units for a year, scaled from the given unit by the given rate.
     */
    private void addRate(Unit v, int year, double rate) {
        // The new scale is dollar_2000's scale divided by rate, so rate 0.05 makes a dollar of
        // that year worth 20 dollars of 2000. The cent unit multiplies that scale by centScale.
        // Calling getScale here fixes the 2000 unit's cached scale, using lastRate as it stands
        // after parsing.
        try {
            // Takes its dimensions from baseUnit, so the fixed units convert like the index-based
            // ones.
            Unit u = ScaledUnit.create(IntervalSupport.divide(v.getScale(), new DoubleReal(rate)), baseUnit.getDimensionList());
            rates.put(DOLLAR_PREFIX + year, u);
            rates.put(DOLLARS_PREFIX + year, u);

            Unit u2 = ScaledUnit.create(IntervalSupport.multiply(u.getScale(), centScale), u.getDimensionList());
            rates.put(CENT_PREFIX + year, u2);
            rates.put(CENTS_PREFIX + year, u2);

        } catch (AbstractRationalException e) {
            // Only reports the failure. That year's four names are simply absent from the table.
            System.err.println("Unexpected exception in CPISource.addRate: " + e);
        }
    }

    /**
     * Add the static historic rates for 1700 to 1912 to the table,
     * relative to the dollar of 2000.
     */
    private void addHistoricalRates() {

        // Always present here, because both parsers call this only after finding dollar_2000.
        Unit unit2000 = (Unit) rates.get(DOLLAR_PREFIX + "2000");

        // Each factor is relative to the 2000 dollar, because addRate divides the 2000 scale by
        // it. All of these years precede 1913, so no parsed entry is replaced.
        addRate(unit2000, 1700, 0.0630);
        addRate(unit2000, 1701, 0.0680);
        addRate(unit2000, 1702, 0.0660);
        addRate(unit2000, 1703, 0.0570);
        addRate(unit2000, 1704, 0.0520);
        addRate(unit2000, 1705, 0.0500);
        addRate(unit2000, 1706, 0.0540);
        addRate(unit2000, 1707, 0.0580);
        addRate(unit2000, 1708, 0.0610);
        addRate(unit2000, 1709, 0.0560);
        addRate(unit2000, 1710, 0.0490);
        addRate(unit2000, 1711, 0.0510);
        addRate(unit2000, 1712, 0.0580);
        addRate(unit2000, 1713, 0.0620);
        addRate(unit2000, 1714, 0.0620);
        addRate(unit2000, 1715, 0.0430);
        addRate(unit2000, 1716, 0.0350);
        addRate(unit2000, 1717, 0.0370);
        addRate(unit2000, 1718, 0.0440);
        addRate(unit2000, 1719, 0.0450);
        addRate(unit2000, 1720, 0.0370);
        addRate(unit2000, 1721, 0.0340);
        addRate(unit2000, 1722, 0.0360);
        addRate(unit2000, 1723, 0.0370);
        addRate(unit2000, 1724, 0.0390);
        addRate(unit2000, 1725, 0.0460);
        addRate(unit2000, 1726, 0.0450);
        addRate(unit2000, 1727, 0.0420);
        addRate(unit2000, 1728, 0.0390);
        addRate(unit2000, 1729, 0.0390);
        addRate(unit2000, 1730, 0.0390);
        addRate(unit2000, 1731, 0.0340);
        addRate(unit2000, 1732, 0.0330);
        addRate(unit2000, 1733, 0.0320);
        addRate(unit2000, 1734, 0.0330);
        addRate(unit2000, 1735, 0.0330);
        addRate(unit2000, 1736, 0.0320);
        addRate(unit2000, 1737, 0.0320);
        addRate(unit2000, 1738, 0.0340);
        addRate(unit2000, 1739, 0.0310);
        addRate(unit2000, 1740, 0.0320);
        addRate(unit2000, 1741, 0.0440);
        addRate(unit2000, 1742, 0.0390);
        addRate(unit2000, 1743, 0.0340);
        addRate(unit2000, 1744, 0.0320);
        addRate(unit2000, 1745, 0.0310);
        addRate(unit2000, 1746, 0.0320);
        addRate(unit2000, 1747, 0.0340);
        addRate(unit2000, 1748, 0.0400);
        addRate(unit2000, 1749, 0.0410);
        addRate(unit2000, 1750, 0.0410);
        addRate(unit2000, 1751, 0.0410);
        addRate(unit2000, 1752, 0.0420);
        addRate(unit2000, 1753, 0.0410);
        addRate(unit2000, 1754, 0.0390);
        addRate(unit2000, 1755, 0.0380);
        addRate(unit2000, 1756, 0.0370);
        addRate(unit2000, 1757, 0.0390);
        addRate(unit2000, 1758, 0.0420);
        addRate(unit2000, 1759, 0.0480);
        addRate(unit2000, 1760, 0.0470);
        addRate(unit2000, 1761, 0.0440);
        addRate(unit2000, 1762, 0.0460);
        addRate(unit2000, 1763, 0.0460);
        addRate(unit2000, 1764, 0.0430);
        addRate(unit2000, 1765, 0.0430);
        addRate(unit2000, 1766, 0.0480);
        addRate(unit2000, 1767, 0.0460);
        addRate(unit2000, 1768, 0.0440);
        addRate(unit2000, 1769, 0.0450);
        addRate(unit2000, 1770, 0.0490);
        addRate(unit2000, 1771, 0.0470);
        addRate(unit2000, 1772, 0.0530);
        addRate(unit2000, 1773, 0.0490);
        addRate(unit2000, 1774, 0.0470);
        addRate(unit2000, 1775, 0.0450);
        addRate(unit2000, 1776, 0.0510);
        addRate(unit2000, 1777, 0.0620);
        addRate(unit2000, 1778, 0.0810);
        addRate(unit2000, 1779, 0.0710);
        addRate(unit2000, 1780, 0.0800);
        addRate(unit2000, 1781, 0.0650);
        addRate(unit2000, 1782, 0.0710);
        addRate(unit2000, 1783, 0.0620);
        addRate(unit2000, 1784, 0.0600);
        addRate(unit2000, 1785, 0.0570);
        addRate(unit2000, 1786, 0.0550);
        addRate(unit2000, 1787, 0.0540);
        addRate(unit2000, 1788, 0.0520);
        addRate(unit2000, 1789, 0.0510);
        addRate(unit2000, 1790, 0.0530);
        addRate(unit2000, 1791, 0.0550);
        addRate(unit2000, 1792, 0.0560);
        addRate(unit2000, 1793, 0.0580);
        addRate(unit2000, 1794, 0.0640);
        addRate(unit2000, 1795, 0.0730);
        addRate(unit2000, 1796, 0.0770);
        addRate(unit2000, 1797, 0.0740);
        addRate(unit2000, 1798, 0.0720);
        addRate(unit2000, 1799, 0.0720);
        addRate(unit2000, 1800, 0.0730);
        addRate(unit2000, 1801, 0.0740);
        addRate(unit2000, 1802, 0.0630);
        addRate(unit2000, 1803, 0.0660);
        addRate(unit2000, 1804, 0.0690);
        addRate(unit2000, 1805, 0.0680);
        addRate(unit2000, 1806, 0.0710);
        addRate(unit2000, 1807, 0.0670);
        addRate(unit2000, 1808, 0.0730);
        addRate(unit2000, 1809, 0.0720);
        addRate(unit2000, 1810, 0.0720);
        addRate(unit2000, 1811, 0.0770);
        addRate(unit2000, 1812, 0.0780);
        addRate(unit2000, 1813, 0.0930);
        addRate(unit2000, 1814, 0.1020);
        addRate(unit2000, 1815, 0.0900);
        addRate(unit2000, 1816, 0.0820);
        addRate(unit2000, 1817, 0.0780);
        addRate(unit2000, 1818, 0.0740);
        addRate(unit2000, 1819, 0.0740);
        addRate(unit2000, 1820, 0.0680);
        addRate(unit2000, 1821, 0.0660);
        addRate(unit2000, 1822, 0.0680);
        addRate(unit2000, 1823, 0.0610);
        addRate(unit2000, 1824, 0.0560);
        addRate(unit2000, 1825, 0.0580);
        addRate(unit2000, 1826, 0.0580);
        addRate(unit2000, 1827, 0.0580);
        addRate(unit2000, 1828, 0.0550);
        addRate(unit2000, 1829, 0.0540);
        addRate(unit2000, 1830, 0.0540);
        addRate(unit2000, 1831, 0.0500);
        addRate(unit2000, 1832, 0.0500);
        addRate(unit2000, 1833, 0.0490);
        addRate(unit2000, 1834, 0.0500);
        addRate(unit2000, 1835, 0.0510);
        addRate(unit2000, 1836, 0.0540);
        addRate(unit2000, 1837, 0.0560);
        addRate(unit2000, 1838, 0.0540);
        addRate(unit2000, 1839, 0.0540);
        addRate(unit2000, 1840, 0.0500);
        addRate(unit2000, 1841, 0.0510);
        addRate(unit2000, 1842, 0.0480);
        addRate(unit2000, 1843, 0.0430);
        addRate(unit2000, 1844, 0.0440);
        addRate(unit2000, 1845, 0.0440);
        addRate(unit2000, 1846, 0.0450);
        addRate(unit2000, 1847, 0.0480);
        addRate(unit2000, 1848, 0.0460);
        addRate(unit2000, 1849, 0.0450);
        addRate(unit2000, 1850, 0.0460);
        addRate(unit2000, 1851, 0.0450);
        addRate(unit2000, 1852, 0.0450);
        addRate(unit2000, 1853, 0.0450);
        addRate(unit2000, 1854, 0.0490);
        addRate(unit2000, 1855, 0.0500);
        addRate(unit2000, 1856, 0.0490);
        addRate(unit2000, 1857, 0.0510);
        addRate(unit2000, 1858, 0.0480);
        addRate(unit2000, 1859, 0.0490);
        addRate(unit2000, 1860, 0.0490);
        addRate(unit2000, 1861, 0.0510);
        addRate(unit2000, 1862, 0.0590);
        addRate(unit2000, 1863, 0.0730);
        addRate(unit2000, 1864, 0.0920);
        addRate(unit2000, 1865, 0.0950);
        addRate(unit2000, 1866, 0.0930);
        addRate(unit2000, 1867, 0.0860);
        addRate(unit2000, 1868, 0.0830);
        addRate(unit2000, 1869, 0.0800);
        addRate(unit2000, 1870, 0.0760);
        addRate(unit2000, 1871, 0.0710);
        addRate(unit2000, 1872, 0.0710);
        addRate(unit2000, 1873, 0.0700);
        addRate(unit2000, 1874, 0.0660);
        addRate(unit2000, 1875, 0.0640);
        addRate(unit2000, 1876, 0.0630);
        addRate(unit2000, 1877, 0.0610);
        addRate(unit2000, 1878, 0.0580);
        addRate(unit2000, 1879, 0.0580);
        addRate(unit2000, 1880, 0.0600);
        addRate(unit2000, 1881, 0.0600);
        addRate(unit2000, 1882, 0.0600);
        addRate(unit2000, 1883, 0.0590);
        addRate(unit2000, 1884, 0.0570);
        addRate(unit2000, 1885, 0.0560);
        addRate(unit2000, 1886, 0.0550);
        addRate(unit2000, 1887, 0.0550);
        addRate(unit2000, 1888, 0.0550);
        addRate(unit2000, 1889, 0.0540);
        addRate(unit2000, 1890, 0.0530);
        addRate(unit2000, 1891, 0.0530);
        addRate(unit2000, 1892, 0.0530);
        addRate(unit2000, 1893, 0.0520);
        addRate(unit2000, 1894, 0.0500);
        addRate(unit2000, 1895, 0.0490);
        addRate(unit2000, 1896, 0.0490);
        addRate(unit2000, 1897, 0.0490);
        addRate(unit2000, 1898, 0.0490);
        addRate(unit2000, 1899, 0.0490);
        addRate(unit2000, 1900, 0.0490);
        addRate(unit2000, 1901, 0.0460);
        addRate(unit2000, 1902, 0.0520);
        addRate(unit2000, 1903, 0.0520);
        addRate(unit2000, 1904, 0.0520);
        addRate(unit2000, 1905, 0.0520);
        addRate(unit2000, 1906, 0.0520);
        addRate(unit2000, 1907, 0.0520);
        addRate(unit2000, 1908, 0.0520);
        addRate(unit2000, 1909, 0.0520);
        addRate(unit2000, 1910, 0.0520);
        addRate(unit2000, 1911, 0.0520);
        addRate(unit2000, 1912, 0.0580);
    }



    @Override
    public Object get(String name) {
        // Delegates to getUnit, so lookups through NamedTable trigger the same lazy loading and
        // return null for unknown names.
        return getUnit(name);
    }

    /**
     * Holds one raw index value and derives its scale on demand. Units can therefore be created
     * during parsing, before lastRate reaches its final value.
     */
    private class CpiRateUnit implements Unit {
        private NumericValue rate;
        /**
         * Stores the first successful getScale result. Later changes to lastRate or to the base
         * scale do not affect it.
         */
        private NumericValue cachedScale;

        private CpiRateUnit(NumericValue v) {
            this.rate = v;
        }

        @Override
        public DimensionList getDimensionList() {
            // Every CPI unit has the base unit's dimensions; only the scale differs.
            return baseUnit.getDimensionList();
        }

        @Override
        public NumericValue getScale() {
            if (cachedScale != null) return cachedScale;

            try {
                // The scale is base scale × lastRate ÷ rate. With base scale 1, lastRate 300 and
                // rate 30, the result is 10, so one such dollar equals ten base units.
                cachedScale = IntervalSupport.multiply(baseUnit.getScale(), IntervalSupport.divide(lastRate, rate));
                return cachedScale;
            } catch (AbstractRationalException e) {
                System.err.println("Unexpected exception in CPISource.getScale: " + e);
                // Returns null and leaves the cache empty, so the next call tries the computation
                // again.
                return null;
            }
        }
    }
}
