package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.NumberFormatter;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Vector;

/**
 * Static text helpers that count and index strings by Unicode code point rather than by Java char.
 * Code point work is handed to a UnicodeProcessor chosen once, when the class loads.
 */
public class TextUtils {

    private static UnicodeProcessor unicodeProcessor;

    private static final Vector spaceCache;

    /**
     * This may be null, if we throw an exception looking it up.  Character.getName()
     * was introduced in Java 1.7, so it may not exist.
     */
    private static Method characterNameMethod = null;

    private final static String superscriptDigits = "⁰¹²³⁴⁵⁶⁷⁸⁹";
    private final static String subscriptDigits   = "₀₁₂₃₄₅₆₇₈₉";

    private final static int   cacheLimit = 65536;

    private static StringExpression[] codePointExprCache = new StringExpression[cacheLimit];

    static {
        spaceCache = new Vector();
        // Index 0 holds the empty string, so spaces() can always build entry i from entry i-1.
        spaceCache.addElement("");

        try {
            Class stringClass = Class.forName("java.lang.String");
            Class[] codePointMethodArgs = new Class[1];
            codePointMethodArgs[0] = Integer.TYPE;
            // This only probes that String.codePointAt(int) exists. If it is missing, the
            // exception skips the rest of the block and the 16-bit fallback processor is used.
            stringClass.getMethod("codePointAt", codePointMethodArgs);

            // Load the UnicodeProcessor indirectly, without referring to the
            // NewUnicodeProcessor class directly.
            Class newUnicodeProcessorClass = Class.forName("calrira.text.NewUnicodeProcessor");
            // The class is loaded by name, so this class can still load when NewUnicodeProcessor
            // cannot.
            unicodeProcessor = (UnicodeProcessor) newUnicodeProcessorClass.getConstructor().newInstance();

            // Determine if Character.getName is implemented.  This was introduced in Java 1.7.
            Class cl = Class.forName("java.lang.Character");
            // This lookup sits in the same try block as the processor setup. If getName is
            // missing, characterNameMethod stays null and unicodeProcessor is also replaced by
            // FallbackUnicodeProcessor.
            characterNameMethod = cl.getMethod("getName", codePointMethodArgs);
        } catch (Throwable t)  {
            // Any failure above falls back to the 16-bit Unicode handler.
            unicodeProcessor = new FallbackUnicodeProcessor();
        }
    }


    /**
     * Replace all occurrences of code point c in String s with
     * String repl & return a new String.
     *
     * @param s Text to search for character c.
     * @param c UNICODE Code point to replace.
     * @param repl New text to replace this character.
     */

    public static String replaceCodePoint(String s, int c, String repl) {
        // fromIndex marks the start of the next slice still to be copied.
        int fromIndex = 0;
        int index = s.indexOf(c);
        if (index == -1) {
            // With no match, the original instance is returned and no buffer is made.
            return s;
        }

        int len = s.length();
        StringBuffer output = new StringBuffer();

        for(;;) {
            output.append(s.substring(fromIndex, index));
            output.append(repl);
            try {
                // Stepping one code point past the match means a supplementary code point is
                // skipped as a whole surrogate pair, not one char at a time.
                fromIndex = offsetByCodePoints(s, index, 1);
            } catch (ArgumentException e) {
                // Treat a failed offset as reaching the end of the string.
                fromIndex = len;
            }
            // A match at the very end leaves no tail to search or copy.
            if (fromIndex >= len) {
                break;
            }
            index = s.indexOf(c, fromIndex);
            if (index == -1) {
                break;
            }
        }

        // Text after the last match is copied only when some remains.
        if (fromIndex <= len-1) {
            output.append(s.substring(fromIndex));
        }

        return new String(output);

    }

    public static String trimNullable(String s) {

        if ( s == null )
            return null;

        return s.trim();
    }

    /**
     * Returns a string with the given string repeated the specified number
     * of times.
     */
    public static String repeatString(String s, int numTimes) {
        // The capacity is exactly the final length, so the buffer never grows.
        StringBuffer textRep = new StringBuffer(s.length() * numTimes);

        for (int i = 0; i < numTimes; ++i) {
            textRep.append(s);
        }
        return new String(textRep);
    }


     /**
     * Return a string with the given UNICODE codepoint repeated the specified number of times.
     */
    public static String repeatCodePoint(int codePoint, int numTimes)
        throws ArgumentException  {

        // The capacity counts code points. A supplementary code point takes two chars per copy, so
        // the buffer may still grow.
        final StringBuffer textRep = new StringBuffer(numTimes);
        final String s = codePointToString(codePoint);
        for (int i = 0; i < numTimes; ++i)
            textRep.append(s);

        return new String(textRep);
    }

    /** Return a string with n spaces, cached for reuse. */
    public static String spaces(int n) {
        if ( n >= spaceCache.size() ) {
            synchronized (spaceCache) {
                // Entries are appended one at a time, so the cache never shrinks and a reader
                // outside the lock never sees a slot that is not filled yet.
                for (int i = spaceCache.size(); i <= n; i++) {
                    // Each entry is the one before it plus a space. With the cache at size 1,
                    // spaces(3) fills index 1 with " ", index 2 with "  " and index 3 with "   ".
                    spaceCache.addElement(spaceCache.elementAt(i-1) + " ");
                }
            }
        }

        // The entry is shared, so strings of the same length come back as the same instance.
        return (String) spaceCache.elementAt(n);
    }

    /** Return a StringBuffer with the given number of spaces */
    public static StringBuffer spacesBuffer(int n) {
        // A new buffer is made each call, so a caller can edit it without touching the cached
        // string.
        return new StringBuffer(spaces(n));
    }

    /** Prepend n spaces to the beginning of a string. */
    public static String prependSpaces(String s, int n)  {
        if (n == 0)
            return s;

        return spaces(n) + s;
    }

    /** Return a string, left-padded to the specified overall width, with
        the specified code point. */
    public static String padLeft(String s, int totalWidth, int codepoint) throws ArgumentException {
        // Widths count code points, not chars.
        int len = length(s);

        if (len >= totalWidth)
            return s;

        return repeatCodePoint(codepoint, totalWidth - len) + s;
    }

    /** Return a string, right-padded to the specified overall width, with
        the specified code point. */
    public static String padRight(String s, int totalWidth, int codepoint) throws ArgumentException {
        int len = length(s);

        if (len >= totalWidth)
            return s;

        return s + repeatCodePoint(codepoint, totalWidth - len);
    }


    /** Return a string, center-padded to the specified overall width, with
        the specified code point. */
    public static String padCenter(String s, int totalWidth, int codepoint) throws ArgumentException {
        int len = length(s);

        if (len >= totalWidth)
            return s;

        int padlen = totalWidth - len;
        // On an odd pad the extra unit goes on the left. With a pad of 5, before is 3 and after is
        // 2.
        int before = (padlen + 1) / 2;
        int after  = padlen - before;

        return repeatCodePoint(codepoint, before) + s + repeatCodePoint(codepoint, after);
    }

    // The following code point operations are delegated to the Unicode processor.


    /** Returns the UNICODE code point at the specified index. */
    public static int codePointAt(String s, int index)
            throws ArgumentException {
        return unicodeProcessor.codePointAt(s, index);
    }


    /** Returns the UNICODE code point before the specified index. */
    public static int codePointBefore(String s, int index)
            throws ArgumentException {
        return unicodeProcessor.codePointBefore(s, index);
    }


    public static int offsetByCodePoints(String s, int index, int codePointOffset)
            throws ArgumentException {
        return unicodeProcessor.offsetByCodePoints(s, index, codePointOffset);
    }


    /** Append the given unicode code point to the StringBuffer */
    public static StringBuffer appendCodePoint(StringBuffer sb, int codePoint)
            throws ArgumentException {
        return unicodeProcessor.appendCodePoint(sb, codePoint);
    }


    /** Compute the number of code points between start and end */
    public static int codePointCount(String s, int start, int end)
            throws ArgumentException {
        return unicodeProcessor.codePointCount(s, start, end);
    }


    /** Unescape any unicode-escaped text in a string, in either the bracketed
        form (backslash, u, and hex digits in braces) or the basic 4-digit hex
        form.  Assumes the standard Plain Text backslash/unicode style. */
    public static String unescapeUnicode(String toProcess) throws ArgumentException {
        int lastStart = 0;
        int uturnPos = 0;
        StringBuffer ret = null;

        // ret stays null until the first escape is found, so a string with no escapes is returned
        // unchanged.
        while ((uturnPos = toProcess.indexOf("\\u", lastStart)) != -1) {
            if (ret == null)
                ret = new StringBuffer();

            if (uturnPos > lastStart)
                ret.append(toProcess.substring(lastStart, uturnPos));

            // Check to see if we have a bracketed form
            if (toProcess.startsWith("{", uturnPos+2)) {
                int brackPos = toProcess.indexOf('}', uturnPos+3);
                if (brackPos != -1 && toProcess.substring(uturnPos+3,brackPos).matches("[0-9a-fA-F]+")) {
                    appendCodePoint(ret, Integer.parseInt(toProcess.substring(uturnPos+3,brackPos), 16));
                    lastStart = brackPos+1;
                } else {
                    // No closing bracket or no hex digits: keep the remaining text unchanged.
                    lastStart = uturnPos;
                    // lastStart is moved back to the backslash so that the unclosed escape and all
                    // text after it are copied unchanged below.
                    break;
                }

            } else if (uturnPos + 6 <= toProcess.length() && toProcess.substring(uturnPos+2, uturnPos+6).matches("[0-9a-fA-F]{4}")) {
                // If not, it's the more basic 4-digit hex form.
                ret.append((char) Integer.parseInt(toProcess.substring(uturnPos+2, uturnPos+6), 16));
                // The plain form always consumes exactly six chars: the backslash, the u and four
                // hex digits.
                lastStart = uturnPos + 6;
            } else {
                // Not an escape, such as a backslash before a folder name: the backslash and u stay.
                ret.append("\\u");
                lastStart = uturnPos + 2;
            }
        }

        // If we have no match, return the original string.
        if (ret == null)
            return toProcess;

        // This copies any text left after the last escape.
        if (lastStart != toProcess.length())
            ret.append(toProcess.substring(lastStart));

        return new String(ret);
    }


    ///////////////////////////////////  SUPERSCRIPTS AND SUBSCRIPTS  //////////////////////////////////////////


    /** Parse a superscript. */
    public static CalriraNumber parseSuperscript(String exponent) throws ArgumentException {
        return parseScript(
                exponent,                   // String to parse
                superscriptDigits,          // Character to use for individual digits
                             8315,          // Character to use for "-"
                             8314);         // Character to use for "+"
    }


    /** Parse a subscript. */
    public static CalriraNumber parseSubscript(String exponent) throws ArgumentException  {
        return parseScript(
                exponent,                   // String to parse
                subscriptDigits,            // Character to use for individual digits
                             8331,          // Character to use for "-"
                             8330);         // Character to use for "+"
    }


    /** Parse a superscript or subscript. */
    public static CalriraNumber parseScript(String exponent, String scriptDigits, int scriptMinus, int scriptPlus)
             throws ArgumentException {
        // An empty exponent parses as zero.
        if (exponent.length() == 0)
            return ConstantReal.ZERO;

        int currPos = 0;
        int firstCodePoint   = TextUtils.codePointAt(exponent, currPos);

        boolean isNegative = false;

        // If explicit leading signs are present, capture and remove them.
        if (firstCodePoint == scriptMinus) {
            isNegative = true;
            currPos = TextUtils.offsetByCodePoints(exponent, currPos, 1);
        }

        if (firstCodePoint == scriptPlus) {
            isNegative = false;
            currPos = TextUtils.offsetByCodePoints(exponent, currPos, 1);
        }

        // The digits are read by their position in scriptDigits, so the digit strings must list
        // zero through nine in order.
        BigInteger exp = NumberFormatter.parseBase(exponent.substring(currPos), scriptDigits);

        CalriraNumber expNumber = CalriraNumber.ofBigInteger(exp);

        if (isNegative)
            expNumber = expNumber.negateNumber();

        return expNumber;
    }


    ////////////////////////
    // NUMBER FORMATTERS  //
    ////////////////////////


    /** Format a CalriraNumber using superscript digits.  Negative numbers get a
        leading superscript minus sign (U+207B). */
    public static String formatSuperscriptNumber(CalriraNumber num) throws ArgumentException {
        return NumberFormatter.toBase(num, superscriptDigits, "\u207b");
    }

    public static String formatSuperscriptBigInteger(BigInteger num) throws ArgumentException {
        return NumberFormatter.toCustomBase(num, superscriptDigits, "\u207b");
    }

    public static String formatSuperscriptInt(int num) throws ArgumentException {
        return NumberFormatter.toBaseInt(num, superscriptDigits, "\u207b");
    }

    /** Format a CalriraNumber using subscript digits.  Negative numbers get a
        leading subscript minus sign (U+208B). */
    public static String formatSubscriptNumber(CalriraNumber num) throws ArgumentException {
        return NumberFormatter.toBase(num, subscriptDigits, "\u208b");
    }

    public static String formatSubscriptBigInteger(BigInteger num) throws ArgumentException {
        return NumberFormatter.toCustomBase(num, subscriptDigits, "\u208b");
    }

    public static String formatSubscriptInt(int num) throws ArgumentException {
        return NumberFormatter.toBaseInt(num, subscriptDigits, "\u208b");
    }


    /** Convert a single UNICODE code point to a string. */
    public static String codePointToString(int codePoint) throws ArgumentException{
        final StringBuffer sb = new StringBuffer();
        appendCodePoint(sb, codePoint);
        return sb.toString();
    }

    /** Convert a single UNICODE code point to a StringExpression, caching
        code points below the cache limit. */
    public static StringExpression codePointExpression(int codePoint) throws ArgumentException {
        StringExpression ret = null;

        // Only code points below 65536 are cached, which covers the 16-bit range. Higher code
        // points build a new expression on every call.
        if (codePoint < cacheLimit) {
            ret = codePointExprCache[codePoint];

            if (ret != null)
                return ret;
        }

        final StringBuffer sb = new StringBuffer();
        appendCodePoint(sb, codePoint);

        ret = StringConstant.intern(sb.toString());

        // If two threads fill the same slot, the later one simply overwrites it with an equal
        // expression.
        if (codePoint < cacheLimit) {
            codePointExprCache[codePoint] = ret;
        }

        return ret;
    }


    public static int length(String s)  {
        return unicodeProcessor.length(s);
    }


    /** Return a properly-quoted version of the string for printing as a program or
        other literal. */
    public static String quoteEscaped(String s) {
        // Quotes are escaped after the basic escapes. Otherwise the backslash added before each
        // quote would itself be doubled.
        String escaped = escapeNonAsciiUnits(s);

        // Escape quotes
        escaped = replaceCodePoint(escaped, 34, "\\\"");

        return '\"' + escaped + '\"';
    }

    /** Return a properly-escaped version of the string for printing as a program or
        other literal.  However, unicode characters beyond 127 will still appear raw. */
    public static String quote(String s) {
        String escaped = escapeBasic(s);

        // Escape quotes
        escaped = replaceCodePoint(escaped, 34, "\\\"");

        return '\"' + escaped + '\"';
    }


    /** Replace characters with their escaped versions: backslash, newline,
        and tab. */
    public static String escapeBasic(String s) {
        String ret = s ;

        // Backslashes must be doubled first. If this step ran later, it would also double the
        // backslashes added for \n and \t.
        ret = replaceCodePoint( ret, '\\', "\\\\" );
        // Carriage returns are dropped, not escaped, so "\r\n" comes out as "\n".
        ret = replaceCodePoint( ret, '\r', "" );        // Remove \r characters.
        ret = replaceCodePoint( ret, '\n', "\\n" );
        ret = replaceCodePoint( ret, '\t', "\\t" );

        return ret;
    }


    /** Convert a string to one represented with escaped characters. */
    public static String escapeNonAsciiUnits(String s) {
        return unicodeEscapeUnits(escapeBasic(s));
    }


    /** Convert a string to one represented with escaped characters. */
    public static String escapeNonAsciiCodePoints(String s) {
        return unicodeEscapeCodePoints(escapeBasic(s));
    }


    /**
     *  Convert a string to one represented in ASCII with unicode characters
     *  escaped.  This will escape at the Java unit level, so surrogate pairs
     *  will be escaped as two units.
     */
    public static String unicodeEscapeUnits( String s )
    {
        final int len = s.length();

        // Quick check to see if we have any unicode characters. If we don't
        // we can avoid a StringBuffer allocation.

        boolean hasUnicode = false;

        for ( int i = 0; i < len; ++i )  {
            char c = s.charAt( i );

            // Only chars from 32 through 127 pass through unchanged. Anything else forces the
            // escaping pass.
            if ( (c < 32) || (c > 127) )  {
                hasUnicode = true;
                break;
            }
        }

        if (!hasUnicode)
            return s ;

        // The capacity is only a starting size. Each escaped char takes six output chars.
        StringBuffer ret = new StringBuffer( len + 1 );

        // We just go one Java unit at a time.
        for ( int i = 0; i < len; i++ )
        {
            int cp = (int)s.charAt( i );

            try {
                // Escape characters outside the printable ASCII range.
                if ( (cp < 32) || (cp > 127) )
                    ret.append("\\u" + padLeft(Integer.toHexString(cp), 4, '0'));
                else
                    appendCodePoint(ret, cp);
            } catch (ArgumentException e) {
                // Skip characters that cannot be converted.
            }
        }

        return new String( ret );
    }


    /**
     *  Convert a string to one represented in ASCII with unicode code points
     *  escaped.
     */
    public static String unicodeEscapeCodePoints( String s )
    {
        final int len = s.length();

        // Quick check to see if we have any unicode characters. If we don't
        // we can avoid a StringBuffer allocation.

        boolean hasUnicode = false;

        for ( int i = 0; i < len; ++i )  {
            char c = s.charAt( i );

            if ( (c < 32) || (c > 127) )  {
                hasUnicode = true;
                break;
            }
        }

        if (!hasUnicode)
            return s ;

        StringBuffer ret = new StringBuffer( len + 1 );

        // We just go one code point at a time
        int i = 0;
        try {
            // The index moves forward by code points, so a surrogate pair is read as one value.
            for ( i = 0; i < len; i = offsetByCodePoints(s, i, 1)) {
                int cp = codePointAt(s, i);

                // Escape characters outside the printable ASCII range.
                if ( (cp < 32) || (cp > 127) )  {
                    // Code points that fit in 16 bits use the four-digit form. Larger ones use the
                    // braced form. unescapeUnicode reads both forms back.
                    if (cp <= 65535)
                        ret.append("\\u" + padLeft(Integer.toHexString(cp), 4, '0'));
                    else
                        ret.append("\\u{"+Integer.toHexString(cp)+"}");
                } else
                    appendCodePoint(ret, cp);
            }
        } catch (ArgumentException e) {
            // Stop at the first code point that cannot be converted.
        }

        return new String( ret );
    }

    /** Escape any slashes in a string by preceding each with a backslash. */
    public static String escapeSlashes(String s) {
        return replaceCodePoint(s, '/', "\\/");
    }


    /** Return the substring to the left of the specified length. */
    public static String leftSubstring(String s, int len) throws ArgumentException {
        int strlen = s.length();
        // A negative len counts back from the end in code points. For a string of 5 code points,
        // len -2 keeps the first 3.
        if (len < 0)
            len = (int) TextUtils.length(s) + len;

        if ((strlen == 0) || (len <= 0))
            return "";

        int charCount = 0;
        // ch is the char index just past the first code point. The loop moves it one code point at
        // a time until len code points are covered or the end of the string is reached.
        int ch = offsetByCodePoints(s,0,1);

        for (;;) {
            ++charCount;
            if (ch == strlen || charCount == len)
                return s.substring(0, ch);
            ch = offsetByCodePoints(s,ch,1);
        }
    }


    /** Return the substring to the right of position len. */
    public static String rightSubstring(String s, int len) throws ArgumentException {
        int strlen = s.length();
        // A negative len means "all but that many from the start". For 5 code points and len -2,
        // the last 3 are kept.
        if (len < 0)
            len = (int) TextUtils.length(s) + len;

        if ((strlen == 0) || (len <= 0))
            return "";

        int charCount = 0;
        // This scan works backward from the end of the string, one code point at a time.
        int ch = offsetByCodePoints(s,strlen,-1);

        for (;;) {
            ++charCount;
            if (ch == 0 || charCount == len)
                return s.substring(ch);
            ch = offsetByCodePoints(s,ch,-1);
        }
    }


    /**
     * Returns the index within this string of the first occurrence of the
     * specified substring, starting at the specified index.
     */
    public static int indexOfFrom(String base, String target, int fromIndex)
        throws ArgumentException {
        return unicodeProcessor.indexOf(base, target, fromIndex);
    }


    /**
     * Returns the index within this string of the last occurrence of the
     * specified substring.
     */
    public static int lastIndexOf(String base, String target)
            throws ArgumentException {
        // The search starts from the length in code points, so fromIndex here is a logical index,
        // not a char index.
        return lastIndexOfFrom(base, target, length(base));
    }

    /**
     * Returns the index within this string of the last occurrence of the
     * specified substring.
     */
    public static int lastIndexOfFrom(String base, String target, int fromIndex)
            throws ArgumentException {
        return unicodeProcessor.lastIndexOf(base, target, fromIndex);
    }

    /** Return the substring of s starting at start and extending len characters. */
    public static String substrLen(String s, int start, int len)
            throws ArgumentException {
        return unicodeProcessor.substrLen(s, start, len);
    }

    /** Return the substring of s starting at start and extending to end. */
    public static String substringRange(String s, int start, int end)
            throws ArgumentException {
        // end is exclusive, and both bounds are in code points.
        return unicodeProcessor.substrLen(s, start, end-start);
    }


    /** This method returns an array of UNICODE code points for every character in the string */

    public static int[] codePoints(String str)
    {
        // The array gets one slot per code point. The loop uses istr, a separate char index, to
        // walk the string.
        final int len = (int) TextUtils.length(str);
        final int[] ret = new int[len];

        int istr = 0;
        try {
            for (int i = 0; i < len; ++i) {
                ret[i] = TextUtils.codePointAt(str, istr);
                istr = TextUtils.offsetByCodePoints(str, istr, 1);
            }
        } catch (ArgumentException e) {
            System.err.println("Error in EditDistance.getCodePoints:\n  " + e);
        }
        return ret;
    }



    /** Returns true if this JVM supports CharacterNames */
    public static boolean hasCharacterNames() {
        return characterNameMethod != null;
    }


    public static String characterName(int codepoint) throws ArgumentException {
        if (characterNameMethod == null)
        throw new ArgumentException("Your Java Virtual Machine does not support the method " +
                                    "Character.getName(int).  This was introduced in Java 1.7.", null);


        try {
             // Call Character.getName(int) through reflection.
             Object[] args = new Object[1];
             // Reflective invoke needs boxed arguments, so the int is wrapped in an Integer.
             args[0] = new Integer(codepoint);
             // The target method is static, so the receiver is null.
             return (String) characterNameMethod.invoke(null, args);
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling Character.getName("+codepoint+")\n   " + t, 
                                        null);
        }
    }


    public static ArrayExpression characterNamesOfString(String str) throws ArgumentException {
        if (characterNameMethod == null) 
        throw new ArgumentException("Your Java Virtual Machine does not support the method " +
                                    "Character.getName(int).  This was introduced in Java 1.7.", null);

        final int len = str.length();
        final ArrayExpression ret = new ArrayExpression(0);

        String name;
        int istr = 0;

        try {
            // istr is a char index, and it moves by whole code points.
            while (istr < len) {
                name = characterName(TextUtils.codePointAt(str, istr));

                // A null name from the platform is stored as an empty string, so every code point
                // gets one array entry.
                if (name == null)
                    name = "";

                ret.addChild(new StringConstant(name));

                istr = TextUtils.offsetByCodePoints(str, istr, 1);
            }

            return ret;
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling StringUtils.codeblockNames:\n   " + t, 
                                        null);
        }
    }

    public static ArrayExpression characterNamesOfCodePoints(int[] codepoints) throws ArgumentException {
        if (characterNameMethod == null) 
        throw new ArgumentException("Your Java Virtual Machine does not support the method " +
                                    "Character.getName(int).  This was introduced in Java 1.7.", null);

        final int len = codepoints.length;
        final ArrayExpression ret = new ArrayExpression(0);

        String name;

        try {
            for (int i = 0; i < len; ++i) {
                name = characterName(codepoints[i]);

                if (name == null)
                    name = "";

                ret.addChild(new StringConstant(name));
            }

            return ret;
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling StringUtils.codepointNames:\n   " + t, 
                                        null);
        }
    }


    /** Return the name of the Unicode block containing the code point. */
    public static String unicodeBlockName(int codepoint) throws ArgumentException {
        try {
            // Any failure, including a runtime one from the processor, is reported as an
            // ArgumentException.
            return unicodeProcessor.getUnicodeBlock(codepoint);
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling Character.UnicodeBlock.of("+codepoint+")\n   " + t, 
                                        null);
        }
    }


    public static ArrayExpression unicodeBlockNamesOfString(String str) throws ArgumentException {
        final int len = str.length();
        final ArrayExpression cs = new ArrayExpression(0);

        String unicodeBlockName;
        int istr = 0;

        try {
            while (istr < len) {
                unicodeBlockName = unicodeBlockName(TextUtils.codePointAt(str, istr));

                if (unicodeBlockName == null)
                    unicodeBlockName = "";

                cs.addChild(new StringConstant(unicodeBlockName));

                istr = TextUtils.offsetByCodePoints(str, istr, 1);
            }

            return cs;
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling StringUtils.codeblockNames:\n   " + t, 
                                        null);
        }
    }
            
    public static ArrayExpression unicodeBlockNamesOfCodePoints(int[] codepoints) throws ArgumentException {
        final int len = codepoints.length;
        final ArrayExpression cs = new ArrayExpression(0);

        String unicodeBlockName;

        try {
            for (int i = 0; i < len; ++i) {
                unicodeBlockName = unicodeBlockName(codepoints[i]);
                cs.addChild(new StringConstant(unicodeBlockName));
            }

            return cs;
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling StringUtils.codepointNames:\n   " + t, 
                                        null);
        }
    }


    //////////////////  Code Points and Character Classifications //////////////////////////////


    /** Return a UnicodeCategory corresponding to the category of the specified character. */
    public static UnicodeCategory unicodeCategory(int c) throws ArgumentException {
        // The processor returns a numeric category ID. A null result from fromId becomes an empty
        // name in the callers below.
        return UnicodeCategory.fromId(unicodeProcessor.getUnicodeCategoryID(c));
    }

    public static String categoryShortName(int c) throws ArgumentException {
        final UnicodeCategory category = unicodeCategory(c);
        if (category == null)
            return "";
        return category.shortName();
    }

    public static String categoryLongName(int c) throws ArgumentException {
        final UnicodeCategory category = unicodeCategory(c);
        if (category == null)
            return "";
        return category.longName();
    }


    public static ArrayExpression categoryShortNames(String str) throws ArgumentException {
        final int len = str.length();
        final ArrayExpression cs = new ArrayExpression(0);

        String categoryName;
        int istr = 0;

        try {
            while (istr < len) {
                categoryName = categoryShortName(TextUtils.codePointAt(str, istr));

                if (categoryName == null)
                    categoryName = "";

                cs.addChild(new StringConstant(categoryName));

                istr = TextUtils.offsetByCodePoints(str, istr, 1);
            }

            return cs;
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling StringUtils.codepointCategoriesShort:\n   " + t, 
                                        null);
        }
    }

    public static ArrayExpression categoryLongNames(String str) throws ArgumentException {
        final int len = str.length();
        final ArrayExpression cs = new ArrayExpression(0);

        String categoryName;
        int istr = 0;

        try {
            while (istr < len) {
                categoryName = categoryLongName(TextUtils.codePointAt(str, istr));

                if (categoryName == null)
                    categoryName = "";

                cs.addChild(new StringConstant(categoryName));

                istr = TextUtils.offsetByCodePoints(str, istr, 1);
            }

            return cs;
        }
        catch (Throwable t) {
            throw new ArgumentException("Error calling StringUtils.codepointCategoriesLong:\n   " + t, 
                                        null);
        }
    }

    public static ArrayExpression categoryNames(int[] codepoints, boolean useShortName) throws ArgumentException {
        final int len = codepoints.length;
        // The array is given its final size up front, since there is exactly one entry per code
        // point.
        final ArrayExpression cs = new ArrayExpression(len);

        String categoryName;

        for (int i = 0; i < len; ++i) { 
            if (useShortName) 
                categoryName = categoryShortName(codepoints[i]);
            else 
                categoryName = categoryLongName(codepoints[i]);

            if (categoryName == null)
                categoryName = "";

            cs.addChild(new StringConstant(categoryName));
        }

        return cs;
    }




    public static boolean startsWith(String s, String prefix)  {
        // A plain char comparison is enough here, because a prefix match is the same whether
        // counted in chars or code points.
        return s.startsWith(prefix);
    }

    public static boolean startsWithAt(String s, String prefix, int toffset) {
        try {
            // toffset is a code point index. It is converted to a char index before
            // String.startsWith is called.
            return s.startsWith(prefix, unicodeProcessor.logicalToRawIndex(s, toffset));
        } catch (ArgumentException e) {
            // An offset that cannot be converted never matches.
            return false;
        }
    }


    public static boolean endsWith(String s, String suffix) {
        return s.endsWith(suffix);
    }
}
