package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

/**
 * This class encapsulates functions to read a text resource into a single
 * string, given a URL, stream, or Reader.  Functions that decode bytes take
 * an encoding; null means the default.
 */
public class TextReader {


	/**
	 * Size of internal read buffers.
	 */
	private static final int BUFFER_SIZE = 32768;


	/**
	 * Return the whole content of the given URL or "-" for stdin.
	 */
	public static String read(String source, String encoding,
	                                Environment env)
			throws ExpressionException3, UnsupportedEncodingException, IOException {
		// "-" selects standard input. Any other string is parsed as a URL.
		if (source.equals("-"))
			return (readStdin(encoding, env));
		else {
			return (readUrlString(source, encoding, env));
		}
	}


	/**
	 * Returns the content from stdin according to the specified encoding.
	 */
	private static String readStdin(String encoding, Environment env)
			throws UnsupportedEncodingException, IOException {
		// The encoding takes effect only if this is the shared reader's first use. readAll then
		// closes that shared reader.
		return (readAll(InputManagers.getReader(encoding)));
	}


	/**
	 * Returns the content at the given URL using the given encoding, or, if
	 * that is null, the encoding in the server-supplied header, or else the
	 * platform default.
	 */
	public static String read(URL url, String encoding, Environment env)
			throws ExpressionException3, UnsupportedEncodingException, IOException {
		InputStream stream;
		// The security check happens before any connection is opened.
		env.getSecurityHelper().checkReadUrl(url);
		URLConnection connection = url.openConnection();
		// Caches are disabled so that each read fetches the content again.
		connection.setUseCaches(false);

		// Identify as a common browser, and accept gzip-compressed responses.
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:126.0) Gecko/20100101 Firefox/126.0");
		connection.setRequestProperty("Accept-Encoding", "gzip");

		connection.connect();

		if (encoding == null) {
			String contentType = connection.getHeaderField("Content-Type");
			if (contentType != null) {
				// For "text/html; charset=UTF-8" the name starts 8 characters after the index,
				// giving "UTF-8".
				int charsetIndex = contentType.indexOf("charset=");
				if (charsetIndex != -1) {
					encoding = contentType.substring(charsetIndex + 8).split(";")[0].replace("\"", "").trim();
					if (encoding.length() == 0)
						// An empty "charset=" counts as no declaration.
						encoding = null;
				}
			}
		}

		stream = connection.getInputStream();

		// Only an exact "gzip" header triggers decompression. Other content encodings are passed
		// through undecoded.
		if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
			// Code to extract a compressed response.
			stream = new GZIPInputStream(stream, 4096);
		}
		return (read(stream, encoding, env));
	}



	/**
	 * Returns the content at the given urlString
	 */
	private static String readUrlString(String urlString, String encoding,
	                                    Environment env)
			throws ExpressionException3, UnsupportedEncodingException, IOException {
		URL url = null;

		try {
			url = new URL(urlString);
			return (read(url, encoding, env));
		} catch (MalformedURLException e) {
			env.outputln("Malformed URL: " + urlString);
			// A malformed URL is reported on the environment's output and returns null instead of
			// throwing.
			return null;
		}
	}



	/**
	 * Returns the content of a reader.
	 */
	public static String read(Reader reader, Environment env)
			throws IOException {
		// An existing BufferedReader is used as is. Other readers are wrapped with BUFFER_SIZE.
		if (!(reader instanceof BufferedReader))
			reader = new BufferedReader(reader, BUFFER_SIZE);

		return (readAll((BufferedReader) reader));
	}


	/**
	 * Returns the content of an input stream.
	 */
	public static String read(InputStream stream, String encoding,
	                                Environment env)
			throws IOException {
		Reader reader = null;

		if (encoding == null)
			reader = (new InputStreamReader(stream));
		else
			reader = (new InputStreamReader(stream, encoding));

		return (readAll(new BufferedReader(reader, BUFFER_SIZE)));
	}


	/**
	* Read all of the data from the given buffered reader.  Automatically
	* close the reader.
	*/
	private static String readAll(BufferedReader reader)
			throws IOException {
		char[] buffer = new char[BUFFER_SIZE];
		StringBuffer data = new StringBuffer();
		int bytesRead;

		// The loop ends only at end of input. Short reads append just the characters read; the
		// variable counts characters, not bytes.
		while ((bytesRead = reader.read(buffer, 0, BUFFER_SIZE)) != -1)
			data.append(buffer, 0, bytesRead);

		// Closing also closes the underlying stream or reader.
		reader.close();
		return (new String(data));
	}
}
