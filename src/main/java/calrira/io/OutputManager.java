package calrira.io;

import java.io.OutputStream;

/**
 * Partial interface for an I/O manager.
 */
public interface OutputManager {
  /**
   * Outputs the specified value.
   */
  void output(String val);

  /**
   * Outputs the specified line, terminated with a newline.
   */
  void outputln(String line);

  /**
   * Returns the raw output stream for standard output.
   *
   * @return The output stream for standard output
   */
  OutputStream getRawOutputStream();

}
