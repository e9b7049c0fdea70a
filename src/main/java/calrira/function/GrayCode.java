package calrira.function;

import java.math.BigInteger;

import calrira.core.CalriraNumber;
import calrira.errors.ConformalityError;

/**
 *  Algorithms for converting numbers to and from Gray codes.
 *
 *  If you aren't familiar with Gray codes, they are a particular
 *  encoding of the numbers 0 to something (N), such that the digits representing
 *  successive numbers differ in only one binary digit.
 *
 *  For example, for numbers 0-9, the Gray
 *  mapping is: 0 -> 000 1 -> 001 2 -> 011 3 -> 010 4 -> 110 5 -> 111 6 -> 101 7 -> 100 8 ->
 *  1100 9 -> 1101
 *
 *  Applications for Gray codes abound.  One widespread application is that of rotational encoders
 *  where this property of traversal results in reduced spurious state readings.
 */
public class GrayCode
{

	/**
	 *  Encode a CalriraNumber to its Gray encoding.
	 */
	public static CalriraNumber grayEncode(CalriraNumber n)
	{

		// Values that fit in an int use the fast path; others fall back to BigInteger through the
		// ConformalityError thrown by toInt.
		try
		{
			int v = n.intValue();
			return CalriraNumber.ofInt(toGray(v));
		} catch (ConformalityError ue)
		{
			BigInteger b = n.toBigInteger();
			return CalriraNumber.ofBigInteger(toGrayInteger(b));
		}
	}

	public static
	int toGray(int v) {
		// Example: 6 (110) gives 110 ^ 011 = 101, which is 5.
		return v ^ (v >>> 1);
	}

	public static BigInteger toGrayInteger(BigInteger v)
	{
		return v.xor(v.shiftRight(1));
	}

	/**
	 * Decode a CalriraNumber from a Gray coded result.
	 */
	public static CalriraNumber grayDecode(CalriraNumber n)
	{

		try
		{
			int v = n.intValue();
			return CalriraNumber.ofInt(fromGray(v));
		} catch (ConformalityError ue)
		{
			BigInteger b = n.toBigInteger();
			return CalriraNumber.ofBigInteger(fromGrayInteger(b));
		}
	}

	public static int fromGray(int v)
	{
		// XORs in every right shift of the input, undoing toGray; example: 5 (101) gives 101 ^ 10
		// ^ 1 = 110, which is 6.
		for (int shift = v >>> 1; shift != 0; shift >>>= 1) {
			v ^= shift;
		}
		return v;
	}

	public static BigInteger fromGrayInteger(BigInteger v)
	{
		for (BigInteger shift = v.shiftRight(1); shift.bitLength() != 0; shift = shift.shiftRight(1)) {
			v = v.xor(shift);
		}
		return v;
	}

}
