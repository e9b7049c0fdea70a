package calrira.parser;

import java.io.Reader;
import java.net.URL;

/** This class implements the ParserSource interface and can be used to
 *  get parse input directly from an arbitrary Reader */

public class ReaderSource implements ParserSource {

	private Reader reader;
	private String name;

	public ReaderSource( Reader r, String name ) {
		reader = r;
		this.name = name;
	}

   public Reader getReader() {
      return reader;
   }


	public String toString() {
		return name;
	}

   // A Reader source has no URL.
   public URL getUrl() {
      return null;
   }

}
