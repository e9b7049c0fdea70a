package calrira.parser;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/** This interface abstracts the source of tokens for the parser.
    It might, for example, be implemented to get the tokens from a file,
    a string, or anything arbitrary. */

public interface ParserSource {

	// Return a reader object to get the input to parse
	public Reader getReader() throws IOException;

	// Return a human-readable string describing the source
	public String toString();

   // In addition to the getReader above, it might be desirable to get a
   // real URL to this thing.  This will return null if this source doesn't
   // support URLs.
   public URL getUrl();


}
