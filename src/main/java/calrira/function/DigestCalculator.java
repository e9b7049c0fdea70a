package calrira.function;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 *  This class calculates the digest (message signature) of a byte array
 *  or string for many digest message algorithms,
 *  such as MD5 and SHA1, as long as the algorithms are supplied by
 *  Java security providers.
 *
 */
public class DigestCalculator
{
	/**
	 * Maps algorithm name to one reused MessageDigest instance.
	 */
	private static final Hashtable CACHE = new Hashtable();

	public static byte[] digestString(String s, String algorithm,
			String charset)
			throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		return digest(s.getBytes(charset), algorithm);
	}

	public static byte[] digest(byte[] b, String algorithm)
			throws NoSuchAlgorithmException
	{
		MessageDigest md;

		// MessageDigest isn't synchronized, so one instance per algorithm
		// is cached and locked while in use.

		synchronized (CACHE) {
	        md = (MessageDigest)CACHE.get(algorithm);

	        if (md == null) {
	        	md = MessageDigest.getInstance(algorithm);
	        	CACHE.put(algorithm,md);
	        }
		} // end synchronized cache check

		// Calls for the same algorithm take turns on the shared instance; reset clears any earlier
		// state before updating.
		synchronized (md) {
			md.reset();
			md.update(b);

			return md.digest();
		} // end synchronized block
	}

}
