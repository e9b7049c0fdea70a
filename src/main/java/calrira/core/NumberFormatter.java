package calrira.core;

import calrira.expr.ArgumentException;
import calrira.text.TextUtils;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This allows converting numbers of arbitrary size into strings (and back) in
 * different bases in an efficient manner.
 */
public class NumberFormatter
{
	// A cache of powers.  This vector has a Vector in it for each radix.
	// Each vector in it is the power cache for that radix.  Each element is
	// a BigInteger from the power cache.
	private static Vector powerCache;

	// A table of precomputed logarithms of integers.  This vector's index is
	// an integer, and each element is the natural logarithm of that number.
	// The logarithms are always Java Double objects.
	private static final Vector logCache;

	/**
	 * Set only in the static block below from VM name and version. Both paths produce the same
	 * digits.
	 */
	private static boolean useNativeToString = false;

	private static final double LOG_2 = Math.log(2.0);

    /**
     * Numbers of up to 319 bits are converted by BigInteger.toString directly. Larger ones are
     * split recursively.
     */
    public static final int BIT_THRESHOLD = 319;
    /**
     * Strings shorter than 1280 characters are parsed by the BigInteger constructor directly.
     */
    public static final int LENGTH_THRESHOLD = 1280;

	// Initialize pow() and log() caches.
	static
	{
		// Size 37 gives slots 2..36 for every radix BigInteger supports. Slots 0 and 1 stay null.
		powerCache = new Vector(37);
		powerCache.setSize(37);
		logCache = new Vector(37);
		logCache.setSize(37);

		// Store powers of each radix.
		for (int i = 2; i <= 36; i++)
		{
			// Slot k of a radix cache holds radix^(2^k), starting with radix^(2^0) = radix.
			powerCache.setElementAt(new Vector(1), i);
			((Vector)powerCache.elementAt(i)).addElement(BigInteger.valueOf(i));

			// Entries 0 and 1 stay null, so cachedLog() needs a radix of at least 2.
			logCache.setElementAt(new Double(Math.log(i)), i);
		}


		// Use the native BigInteger.toString() on Kaffe and on
		// Java 1.8 and later.

		String vm = System.getProperty("java.vm.name");
		// The VM name is checked in both capitalizations. A missing property leaves the flag
		// unchanged.
		if ((vm != null) &&
			((vm.indexOf("Kaffe") != -1) ||
			(vm.indexOf("kaffe") != -1)))
		{
			useNativeToString = true;
		}

		String version = System.getProperty("java.version");
		// "1.8", "1.9" and "1.10" may match anywhere in the string; "9" through "25" must start
		// it. Any other version keeps the split conversion.
		if ((version != null) &&
			((version.indexOf("1.8") != -1) ||
			(version.indexOf("1.9") != -1) ||
			(version.indexOf("1.10") != -1) ||
			(version.indexOf("9") == 0) ||
			(version.indexOf("10") == 0) ||
			(version.indexOf("11") == 0) ||
			(version.indexOf("12") == 0) ||
			(version.indexOf("13") == 0) ||
			(version.indexOf("14") == 0) ||
			(version.indexOf("15") == 0) ||
			(version.indexOf("16") == 0) ||
			(version.indexOf("17") == 0) ||
			(version.indexOf("18") == 0) ||
			(version.indexOf("19") == 0) ||
			(version.indexOf("20") == 0) ||
			(version.indexOf("21") == 0) ||
			(version.indexOf("22") == 0) ||
			(version.indexOf("23") == 0) ||
			(version.indexOf("24") == 0) ||
			(version.indexOf("25") == 0)))
		{
			useNativeToString = true;
		}
	}


	public static String toRadixString(BigInteger bigint, int radix)
	{
		if (useNativeToString)
		{
			return bigint.toString(radix);
		}
		else
			return toRadixStringDivide(bigint, radix);
	}


    /**
     * This takes a BigInteger and produces a string representation of it
     * in the given radix, recursively splitting large numbers in two.
     *
     * Note that "bigint" may not be null.
     */
    public static String toRadixStringDivide(BigInteger bigint, int radix)
    {
        // If the array is small, just convert it directly.
        if (bigint.bitLength() <= BIT_THRESHOLD)
        {
        	// For small values BigInteger supplies the "-" sign itself.
        	return bigint.toString(radix);
        }
        else
        {
        	StringBuffer buffer = new StringBuffer();
        	int bigintSign = bigint.signum();

        	// All we care about is the absolute value.
        	// We'll apply the sign when we return the string.
        	if (bigintSign < 0)
        		bigint = bigint.negate();

        	// The top call uses minLength 0, so the leading piece is never padded and no leading
        	// zeros appear.
        	appendRadix(bigint, buffer, radix, 0);

        	// Apply the sign now.
        	if (bigintSign < 0)
        		buffer.insert(0, "-");

        	return buffer.toString();
        }
    }

    /**
     * This subfunction of toRadixStringDivide() appends the digits of a
     * non-negative number to the buffer, padding with zeros up to minLength
     * if the buffer already holds digits.
     *
     * Note that "bigint" may not be null.
     */
    private static void appendRadix(BigInteger bigint, StringBuffer buffer, int radix, int minLength)
    {
        // If the array is small, just convert it directly.
        int bitLength = bigint.bitLength();
        // Padding happens only when the buffer already holds digits. Lower pieces get their full
        // width: 1230045 split at 10^4 gives "123" + "0045".
        if (bitLength <= BIT_THRESHOLD)
        {
            String bigintString = bigint.toString(radix);
            // If there is a string in the buffer, and the bigintString is too short,
            // zero-pad the string.
            if ((bigintString.length() < minLength) && (buffer.length() > 0))
            {
            	int len = bigintString.length();
            	while (len < minLength)
            	{
            		buffer.append('0');
            		len++;
            	}
            }
            buffer.append(bigintString);
        }
        else
        {
            // Split the number at a power of the radix whose exponent
            // is itself a power of two, so that the power can be cached.

            int halfBitLength = (int) Math.round(
                Math.log((double) bitLength * LOG_2 / cachedLog(radix)) /
                LOG_2 - 1.0);

            // Split the big integer size in half.
            BigInteger cachedPow = cachedPow(radix, halfBitLength);
            // The split exponent is about log2(digits) - 1. For 1000 bits in radix 10: about 301
            // digits, log2 301 is about 8.23, rounding 7.23 gives 7, so the split is at 10^128.
            // pair[0] holds the high digits and pair[1] the low ones.
            BigInteger[] pair = bigint.divideAndRemainder(cachedPow);

            // halfBitLength *is* an exponent in terms of powers of two.
            // 1 << halfBitLength is 2 to the power of halfBitLength.

            appendRadix(pair[0], buffer, radix, minLength - (1<<halfBitLength));
            // The remainder is below radix^(2^k), so padding it to exactly 2^k digits keeps every
            // position. The high part gets what is left of minLength; a negative width pads
            // nothing.
            appendRadix(pair[1], buffer, radix, (1<<halfBitLength));
        }
    }


    /**
     * This takes a CalriraNumber and produces a string representation of it in an arbitrary
     * radix consisting of the specified alphabet.
     *
     * @param n the number to be converted to an arbitrary base.
     * @param alphabet a string of unique characters representing the alphabet
     *                 to be used for the conversion.
     * @param neg the string placed before negative numbers.
     * @return a string holding the arbitrary-base representation of the number.
     */
    public static String toBase(CalriraNumber n, String alphabet, String neg) throws ArgumentException
    {
    	if (n.isLongValued())
    		return toBaseInt(((ConstantReal)n).intValue(), alphabet, neg);
    	else
    		return toCustomBase(n.toBigInteger(), alphabet, neg);
    }

    /**
     * This version takes an int and converts it to an alphabet string.
     * Integer.MIN_VALUE cannot be negated as an int, so that value is
     * converted through the BigInteger version.
     */
    public static String toBaseInt(int number, String alphabet, String neg) throws ArgumentException
    {
        if (number == Integer.MIN_VALUE)
            return toCustomBase(BigInteger.valueOf(number), alphabet, neg);

        // Whether or not the number was originally negative.
        boolean isNeg = false;
        StringBuffer sb = new StringBuffer();
        if (number < 0)
        {
            isNeg = true;
            // Cannot overflow, since Integer.MIN_VALUE was sent to the BigInteger path above.
            number = -number;// we keep the negation in mind.
        }

        int numLength = alphabet.length();
        int rem;
        int[] alphabetCodePoints = getCharCodes(alphabet);

        // emulate a do-while.
        do
        {
            // The do-while runs once even for 0, so zero yields the alphabet's first character.
            // With "01", 6 appends 0,1,1 and reverses to "110".
            rem = number % numLength;
            number /= numLength;
            TextUtils.appendCodePoint(sb, alphabetCodePoints[rem]);
        } while (number > 0);

        if (isNeg)
            return neg + sb.reverse();// negative numbers have a negative sign
        else
            return new String(sb.reverse());// positive numbers don't have a negative sign
    }

    /**
     * Converts a given BigInteger to a string in a given alphabet.
     * Essentially this function turns the hexadecimal number 4095 into HEX,
     * creating the new character string "FFF".
     *
     * The alphabet string might be "0123456789ABCDEF". This method *DOES* use the
     * alphabet to determine the base it converts to. For example, passing "AB" as
     * the alphabet will convert an integer to a binary code equivalent based on A
     * and B (a simple positional number system representing 0 to 3 as "A", "B",
     * "BA", and "BB").
     *
     * @param n the number to be converted
     * @param alphabet the alphabet to be used in the base conversion
     * @param neg the string placed before negative numbers
     *
     * @return the base-converted string
     *
     * @throws ArgumentException because of toAlphabetString
     */
    public static String toCustomBase(BigInteger n, String alphabet, String neg) throws ArgumentException
    {
        return toCustomBaseImpl(n, alphabet, neg);
    }

    private static String toCustomBaseImpl(BigInteger bigint, String alphabet, String neg) throws ArgumentException
    {
        // If the array is small, just convert it directly.
        if (bigint.bitLength() <= BIT_THRESHOLD)
        {
            if (bigint.signum() < 0)
                return neg + toAlphabetString(bigint.negate(), alphabet);
            return toAlphabetString(bigint, alphabet);
        }
        else
        {
            StringBuffer buffer = new StringBuffer();
            int bigintSign = bigint.signum();

            // All we care about is the absolute value.
            // We'll apply the sign when we return the string.
            if (bigintSign < 0)
                bigint = bigint.negate();

            // Digits are built from the absolute value; the caller's neg string is prefixed
            // afterwards.
            appendAlphabet(bigint, buffer, alphabet, 0);

            // Apply the sign now.
            if (bigintSign < 0)
                return neg + buffer;
            else
                return buffer.toString();
        }
    }

    /**
     * This subfunction of toCustomBaseImpl() appends the digits of a
     * non-negative number to the buffer, padding with the alphabet's first
     * character up to minLength if the buffer already holds digits.
     *
     * @param bigint the unsigned number to be converted
     * @param alphabet the alphabet to be used in the base conversion
     * @throws ArgumentException
     */
    private static void appendAlphabet(BigInteger bigint, StringBuffer buffer,
                String alphabet, int minLength) throws ArgumentException
    {
        // If the array is small, just convert it directly.
        int bitLength = bigint.bitLength();
        if (bitLength <= BIT_THRESHOLD)
        {
            String bigintString = toAlphabetString(bigint,
            	alphabet);
            // If there is a string in the buffer, and the bigintString is too short,
            // zero-pad the string.
            if ((TextUtils.length(bigintString) < minLength) && (buffer.length() > 0))
            {
            	int len = TextUtils.length(bigintString);

            	// The alphabet's first character acts as zero for padding.
            	String firstDigit = TextUtils.codePointToString(
                    TextUtils.codePointAt(alphabet, 0));
            	while (len < minLength)
            	{
            		buffer.append(firstDigit);
            		len++;
            	}
            }
            buffer.append(bigintString);
        }
        else
        {
            // Split the number at a power of the radix whose exponent
            // is itself a power of two, so that the power can be cached.

            int radix = TextUtils.length(alphabet);
            // The radix is the alphabet's code-point count. Radices above 36 extend the log and
            // power caches on demand.
            int halfBitLength = (int) Math.round(
                Math.log((double) bitLength * LOG_2 / cachedLog(radix)) /
                LOG_2 - 1.0);

            // Split the big integer size in half.
            BigInteger cachedPow = cachedPow(radix, halfBitLength);
            BigInteger[] pair = bigint.divideAndRemainder(cachedPow);

            // halfBitLength *is* an exponent in terms of powers of two.
            // 1 << halfBitLength is 2 to the power of halfBitLength.

            appendAlphabet(pair[0], buffer, alphabet, minLength - (1<<halfBitLength));
            appendAlphabet(pair[1], buffer, alphabet, 1<<halfBitLength);
        }
    }


    /**
     * Converts a given BigInteger to a string in a given alphabet.
     * Essentially this function turns the hexadecimal number 4095 into HEX,
     * creating the new character string "FFF".
     *
     * The alphabet string might be "0123456789ABCDEF". This method *DOES* use the
     * alphabet to determine the base it converts to. For example, passing "AB" as
     * the alphabet will convert an integer to a binary code equivalent based on A
     * and B (a simple positional number system representing 0 to 3 as "A", "B",
     * "BA", and "BB").
     *
     * @param n the number to be converted
     * @param alphabet the alphabet to be used in the base conversion
     *
     * @return the base-converted string. It will be prepended with "-" if n is
     *         less than zero.
     * @throws ArgumentException
     */
    public static String toAlphabetString(BigInteger n, String alphabet) throws ArgumentException
    {
        StringBuffer sb = new StringBuffer();
        boolean isNeg = false;
        if(n.signum() < 0)
        {
            isNeg = true;
            n = n.negate();// we keep the negation in mind.
        }
        BigInteger numLength = BigInteger.valueOf(TextUtils.length(alphabet));
        BigInteger[] divAndRem;
        // The array is shared from the cache and must not be modified.
        int[] alphabetCodePoints = getCharCodes(alphabet);

        while(n.compareTo(BigInteger.ZERO) > 0)
        {
            divAndRem = n.divideAndRemainder(numLength);
            n = divAndRem[0];
            TextUtils.appendCodePoint(sb, alphabetCodePoints[divAndRem[1].intValue()]);
        }
        // "-" is appended before the reversal so it ends up in front.
        if(isNeg)
            sb.append("-");// negative numbers have a negation sign.
        return sb.reverse().toString();
    }

    // A Hashtable from String -> int[] -- the cached code points for the characters
    // in the string.
    private static Hashtable charCodeCache = null;

    /**
     * Get the Unicode code points for the characters in the given String.  Cache
     * the results.  Return value must not be altered.
     */
    private static synchronized int[] getCharCodes(String s)
    {
        // The cache is created lazily. The method is synchronized, so creation and lookup cannot
        // interleave.
        if (charCodeCache == null)
            charCodeCache = new Hashtable();

        int[] values = (int[]) charCodeCache.get(s);
        if (values == null)
        {
            values = TextUtils.codePoints(s);
            // Entries are kept for every distinct alphabet and never removed.
            charCodeCache.put(s, values);
        }

        return values;
    }


    /**
     * Returns radix raised to the power 2^exponent, caching the results
     * for each radix.
     */
    private static synchronized BigInteger cachedPow(int radix, int exponent)
    {
		// Extend the table to add a new radix cache if necessary.
		if (radix >= powerCache.size())
		{
			// Grow the vector.
			powerCache.setSize(radix + 1);
		}

		if (powerCache.elementAt(radix) == null)
		{
			// Add the first power for this radix.
			powerCache.setElementAt(new Vector(1), radix);
			((Vector)powerCache.elementAt(radix)).addElement(BigInteger.valueOf(radix));
		}

		// Find out how many elements have already been cached.
		Vector radixCache = (Vector) powerCache.elementAt(radix);
		int currentSize = radixCache.size();


		// radixCache[k] = radix^(2^k). For radix 10 that is 10, 100, 10^4, 10^8, ...
		if (exponent >= currentSize)
		{
			// There aren't enough in the cache.

			// Extend the table.
			radixCache.setSize(exponent + 1);

			// Add values to the table.
			BigInteger lastValue, newValue=null;
			// Each new entry squares the previous one. This works because the table only ever
			// grows contiguously from slot 0.
			for (int expo = currentSize; expo <= exponent; expo++)
			{
				// Each entry is the square of the previous one.
				lastValue = (BigInteger)radixCache.elementAt(expo - 1);
				newValue = lastValue.pow(2);
				radixCache.setElementAt(newValue, expo);
			}

			// The loop stops at exponent, so newValue is exactly the requested entry.
			return newValue;
		}
		else
		{
			// Simply return the cached power value from the table.
			return (BigInteger)radixCache.elementAt(exponent);
		}
	}

    /**
     * An optimized function that returns the logarithm base e of the given
     * integer.  This uses a vector of Double objects for the original
     * radix values and computes the rest if necessary when the size increases.
     */
    private static double cachedLog(int radix)
    {
		// Store old values if necessary.
		if (radix >= logCache.size())
		{
			// There are not enough values cached; add more.
			for (int i = logCache.size(); i <= radix; i++)
				logCache.addElement(new Double(Math.log(i)));
		}

		// Convert the value for this radix from the cache.
		return ((Double)logCache.elementAt(radix)).doubleValue();
	}


    /**
     * Create a BigInteger from a number in an arbitrary radix consisting of
     * the specified alphabet.
     *
     * @param n the base-converted string representation of the number.
     * @param alphabet a string of unique characters representing the alphabet
     *                 to be used for the conversion.  n must contain only characters
     *                 in "alphabet."  Note that the first character
     *                 of the alphabet maps to zero.
     * @return the integer represented by the string.
     */
    public static BigInteger parseBase(String n, String alphabet) throws ArgumentException
    {
		// Building the map fails with ArgumentException if the alphabet repeats a character.
		Hashtable alphabetMap = getAlphabetMap(alphabet);

		BigInteger total = BigInteger.ZERO;
		int nLength = TextUtils.length(n);

		int count=0, c, offset = 0;
		BigInteger value;

		// The base is the alphabet's length in code points; the first character is digit 0.
		BigInteger source = BigInteger.valueOf(TextUtils.length(alphabet));

		Integer currentKey=null;

		// Horner's rule: total = total*base + digit. With "AB", "BA" gives (0*2+1)*2+0 = 2. An
		// empty string gives 0, and signs are not recognized unless they are in the alphabet.
		while (count < nLength)
		{
			// figure out what letter we're processing
			// translate from letter to equivalent BigInteger

			c = TextUtils.codePointAt(n, offset);
			// Advances by code point, so a surrogate pair is read as one character.
			offset = TextUtils.offsetByCodePoints(n, offset, 1);

			currentKey = new Integer(c);
			value = (BigInteger) alphabetMap.get(currentKey);
			if (value == null)
			{
				throw new ArgumentException("BaseConverter.parseInt:  Numeric string \"" + n +
						"\" contained invalid character '" + TextUtils.codePointToString(c) +
						"' which is not contained in alphabet \"" + alphabet + "\".", null);
			}

			// multiply total by the base
			total = total.multiply(source);

			// Add the value of this character
			total = total.add(value);

			// Increment the number we've processed
			count++;
		}
		return total;
     }


    /**
     * This method obtains an alphabet map (maps Integer code points of the characters
     * to a BigInteger corresponding to their position).
     *
     * @param alphabet the alphabet to use for the map.
     * @return a Hashtable which maps Integer code points of the characters
     *         to a BigInteger corresponding to their position.
     *
     * @throws ArgumentException
     */
	private static synchronized Hashtable getAlphabetMap(String alphabet) throws ArgumentException
	{
		// Created lazily; the method is synchronized, so concurrent callers share one table.
		if (alphabetMaps == null)
		{
			alphabetMaps = new Hashtable();
		}

		Hashtable alphabetMap = (Hashtable) alphabetMaps.get(alphabet);
		if (alphabetMap == null)
		{
			alphabetMap = buildAlphabetMap(alphabet);
			// Maps are cached per alphabet string and never evicted.
			alphabetMaps.put(alphabet, alphabetMap);
		}

		return alphabetMap;
	}

	// Cache to hold Hashtables for different alphabets.  Maps String alphabets->Hashtable of
	// generated alphabets.  Each alphabet is a map of Integer code points -> BigInteger.
	private static Hashtable alphabetMaps = null;

    /**
     * This method generates and returns a new alphabet map (maps Integer code
     * points of the characters to a BigInteger corresponding to their position).
     *
     * @param alphabet the alphabet to use for the map.
     * @return a Hashtable which maps Integer code points of the characters
     *         to a BigInteger corresponding to their position.
     *
     * @throws ArgumentException if the alphabet contains a character more than once.
     */
	private static Hashtable buildAlphabetMap(String alphabet) throws ArgumentException
	{
		int codePoint;
		Integer codePointInteger;
		int currentIndex = 0;

		int alphabetLength = TextUtils.length(alphabet);

		// put each letter and its index into the hash

		Hashtable alphabetMap = new Hashtable(alphabetLength + 1, 1.0f);
		for (int i = 0; i < alphabetLength; i++)
		{
			codePoint = TextUtils.codePointAt(alphabet, currentIndex);
			currentIndex = TextUtils.offsetByCodePoints(alphabet,
                currentIndex, 1);

			codePointInteger = new Integer(codePoint);

			// Checked before the put, so a repeated character is reported rather than silently
			// overwriting its index.
			if (alphabetMap.get(codePointInteger) != null)
			{
				throw new ArgumentException("BaseConverter.generateHashForAlphabet:  Alphabet \"" +
					alphabet + "\" contains multiple occurrences of character '" +
					TextUtils.codePointToString(codePoint) + "'.", null);
			}

			// The position in the alphabet is the digit value.
			alphabetMap.put(codePointInteger, BigInteger.valueOf(i));
		}

		return alphabetMap;
	}


    /**
     * Parses a string in the given radix into a BigInteger.  A leading "-"
     * or "+" is allowed.  Very long strings are split recursively.
     *
     * @param number the string representation of the number.
     * @param radix the radix of the string.
     * @return the BigInteger value of the string.
     */
    public static BigInteger parseRadix(String number, int radix)
    {
		// If the array is small, just convert it directly.
    	if (number.length() < LENGTH_THRESHOLD)
    		return new BigInteger(number, radix);

    	// Correct for negative number.
        boolean negative = false;
        // Safe to read index 0 because the string is at least LENGTH_THRESHOLD long here. The
        // short path leaves sign handling to BigInteger.
        char negChar = number.charAt(0);
        int i = 0;
        if (negChar == '-')
        {
        	negative = true;
        	i = 1;
        }
        else if (negChar == '+')
        	i = 1;

		// The sign must be removed before chunking, because a "-" inside a chunk would not parse.
		if (i > 0)
			number = number.substring(i);

        BigInteger r = BigInteger.valueOf(radix);
        BigInteger z = parseChunked(number, radix, r);

        if (negative)
        	return z.negate();
        else
        	return z;
    }


    private static BigInteger parseChunked(String n, int radix, BigInteger r)
    {
		// If the array is small, just convert it directly.
    	int len = n.length();
    	if (len < LENGTH_THRESHOLD)
    	{
			BigInteger z = new BigInteger(n, radix);

    		return z;
    	}

    	// We want to slice this.
    	// In base 10, 1234 becomes 12*(10^2) + 34

		// 'u' is the number of digits in the lower piece
		int u = len / 2;

		// The high chunk gets len-u characters and the low chunk u. "1234" becomes 12*10^2 + 34.
		// Leading zeros in the low chunk are harmless.
		String l = n.substring(0, len - u);
		String uu = n.substring(len - u);

		BigInteger higherBits = parseChunked(l, radix, r);
		// The power is recomputed on each call; it is not taken from the power cache.
		BigInteger rPower = r.pow(u);

		higherBits = higherBits.multiply(rPower);

		BigInteger lowerBits = parseChunked(uu, radix, r);

		// Add in all the lower-valued bits
		higherBits = higherBits.add(lowerBits);

		return higherBits;
    }
}
