package calrira.io;

import java.io.OutputStream;

/**
 *  This class writes output to standard output.  It is a singleton.
 */

public class OutputManagers implements OutputManager {

	public static final OutputManagers INSTANCE = new OutputManagers();


	private OutputManagers() {
	}


	/**
	 * Output the given message on the screen (but don't end the
	 * line).
	 */
	public void output(String s) {
		System.out.print(s);
	}


	public void outputln(String s) {
		System.out.println(s);
	}


	/**
	 * This returns System.out itself, so closing it ends all later console output.
	 */
	public OutputStream getRawOutputStream() {
		return System.out;
	}
}
