package calrira.parser;

/** Parse node used when an included file cannot be included because an
    error occurred while attempting to do so. */

public class IncludeException extends AbstractParseNode 
{

   private String fileName;
   private String reason;

   IncludeException( String fileName, String reason )
	{
		super( "CannotIncludeException" );
      this.fileName = fileName;
      this.reason = reason;
   }

	public String toString() 
	{
      return new StringBuffer().append("CannotIncludeException: Cannot include '").append(fileName).append("':\n ").append(reason).toString();
   }
}
