package calrira.parser;

/** An exception that is thrown when a scan error occurs. */

public class ScanException extends ParserBase
{
	ScanException( String message ) 
	{
		super( message );
	}
}
