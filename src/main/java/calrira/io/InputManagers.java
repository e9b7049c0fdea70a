package calrira.io;

import calrira.expr.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 *  This class reads user input from standard input.  It is a
 *  singleton.
 */

public class InputManagers implements InputHandler {

	public static final InputManagers INSTANCE = new InputManagers();



	private InputManagers() {
	}


	/**
	 * Created lazily by getReader and shared by every caller, so all reads come from one buffer
	 * over System.in.
	 */
	private static BufferedReader stdinReader = null;

	/**
	 * Shows the message, then the default in brackets. Returns null at end of input. An empty line
	 * gives the default, or "" if there is none.
	 */
	public String convert(String message, String defaultValue, Environment env) {
		if ((message != null) && (message.length() > 0))
			env.output(message + " ");

		if ((defaultValue != null) && (defaultValue.length() > 0))
			env.output("[" + defaultValue + "] ");

		String data = readLine();

		if (data == null)
			return null;

		if (data.length() == 0) {
			if (defaultValue == null)
				return "";
			else
				return defaultValue;
		} else
			return data;
	}


	/**
	 * Reads one value per field, in order. End of input on the first field returns null. End of
	 * input later returns the array, with that entry and all later entries null.
	 */
	public String[] convertArgs(String message, FieldSpec[] fields, Environment env) {
		if ((message != null) && (message.length() > 0))
			env.outputln(message);

		int numFields = fields.length;
		String[] results = new String[numFields];
		for (int i = 0; i < numFields; i++) {
			FieldSpec spec = fields[i];
			results[i] = convert(spec.firstArg, spec.secondArg, env);

			// Check for EOF
			if (results[i] == null) {
				if (i == 0)
					return null;
				else {
					return results;
				}
			}
		}
		return results;
	}

	/**
	 * Synchronized like getReader, so concurrent callers take whole lines from the shared reader.
	 * Returns null on a read error or at end of input.
	 */
	private static synchronized String readLine() {
		BufferedReader b;
		try {
			b = getReader(null);
		} catch (UnsupportedEncodingException e) {
			// Not expected, since no encoding is given.
			System.err.println("SystemInputManager.getLine:  got unexpected UnsupportedEncodingException\n  " + e);
			return null;
		}

		String d;
		try {
			d = b.readLine();
		} catch (IOException e) {
			System.out.println("Error in reading from std input:  " + e);
			return null;
		}

		return d;
	}

	/**
	 * Returns the shared reader for standard input.  On first use it is
	 * created with the given encoding, or the platform default if the
	 * encoding is null; later calls return the same reader and ignore the
	 * encoding.
	 */
	public static synchronized BufferedReader getReader(String encoding)
			throws UnsupportedEncodingException {

		if (stdinReader == null) {
			if (encoding == null)
				stdinReader = (new BufferedReader(new InputStreamReader(System.in)));
			else
				stdinReader = (new BufferedReader(new InputStreamReader(System.in,
						encoding)));
		}

		return stdinReader;
	}
}
