package calrira.parser;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/** A simple class that can be used by clients to get the text of
 *  individual source lines.  This is used e.g. in error facilities. */

public class SourceLineReader {

	private LineNumberReader reader;

	public SourceLineReader( Reader reader )
	{
		this.reader = new LineNumberReader( reader );
		this.reader.setLineNumber( 1 );
	}

    	/** Read the indicated line number and return it to the caller.
            The first line is 1.  The reader is closed afterwards, so this
            can be called only once.  If the line cannot be found for
            whatever reason, return null instead. */

	public String getLine( int number )
	{
      String result = null;
      try
		{
			while ( reader.getLineNumber() <= number )
			{
				result = reader.readLine();
				if ( result == null )
					break;
			}
         reader.close();
         return result;   // We're done.  Rest is error stuff.
		}
		catch ( IOException e ) { }
      return result;
	}

	// ========================================================================

   	/** Very similar to the above, but this takes an input column number
            and creates a new string with the line printed and an insertion
            mark (^) placed at the indicated column number. */

	String getLineWithMarker( int line, int column )
	{
		// Get the line that should be printed
		String text = getLine( line );
		if( text != null )
		{
			// Build one space per column followed by the insertion mark,
			// and put it on the line below the text:
			// text
			// ^

			StringBuffer sb = new StringBuffer( column+1 );
			for ( int i = 0; i<column; i++ )
				sb.append( ' ' );
			sb.append( '^' );
			return new StringBuffer().append(text).append("\n").append(sb).toString();
		}

		return text;
	}
}
