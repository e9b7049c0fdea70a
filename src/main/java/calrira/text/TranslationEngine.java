package calrira.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends text to a remote translation service over HTTP and extracts the translated message from
 * the reply.
 */
public class TranslationEngine 
{
   private String sourceLang;
   private String targetLang;

   /** If true, debugging output will be generated */
   private final static boolean DEBUG = false;

   /**
    * Shared by all instances. Once set, the cookie handler is not touched again.
    */
   private static boolean cookieHandlerDisabled = false;
   
   /** The translation service URL. */
   private static final String SERVICE_URL = "http://www.systranet.com/sai";

   /** Size of chunks to read using the reader to translate input to string.    */
   private static final int BUFFER_SIZE = 1024;

   /** Regex pattern for the message */ 
   private static org.apache.oro.text.regex.Pattern BODY_PATTERN = null;  
   private static org.apache.oro.text.regex.Pattern ESCAPE_PATTERN = null;  

   /**
    * Used with ESCAPE_PATTERN to turn each "\;" in the extracted message back into ";".
    */
   private static org.apache.oro.text.regex.Substitution SEPARATOR = new org.apache.oro.text.regex.StringSubstitution(";");
   
   static {
      try {
         org.apache.oro.text.regex.Perl5Compiler c = new org.apache.oro.text.regex.Perl5Compiler();
         // Group 1 captures the second ';'-separated field after a "body=" line. A ';' preceded by
         // a backslash does not count as a separator. If compiling fails, the pattern fields stay
         // null.
         BODY_PATTERN = c.compile("body=\\n.*?[^\\\\];(.*?[^\\\\]);", 16);
         ESCAPE_PATTERN = c.compile("\\\\;", 16);
      } catch (org.apache.oro.text.regex.MalformedPatternException ex) {
         System.err.println("Malformed pattern exception: " + ex);
      }
   }


   public TranslationEngine(String source, String target) {
      sourceLang = source;
      targetLang = target;

   } // end ctor


   /** 
    * Translates the message input as a string from the source
    * language to the target language. If the source and target
    * languages are the same, no translation is necessary.
    * 
    */
   public String translate(String input) {
      
      // With identical language codes the input is returned without any network request.
      if (sourceLang.equals(targetLang))
         return input;
      else
         return requestTranslation(input);
      
   } // end translate


   /**
    * Clears the default CookieHandler, once, using reflection.
    */
   private static void disableCookieHandler() {
      // The flag is set even when clearing fails, so this is attempted at most once per JVM.
      if (cookieHandlerDisabled)
         return;

      try {
         Class cookieHandlerClass = Class.forName("java.net.CookieHandler");
         Method setDefaultMethod  = cookieHandlerClass.getMethod("setDefault", cookieHandlerClass);
         // setDefault is static, so the target object is ignored. Object[]{null} passes one null
         // argument, which clears the process-wide default handler and so affects every
         // URLConnection.
         setDefaultMethod.invoke(cookieHandlerClass, new Object[]{null}); 
      } catch (ClassNotFoundException cnfe) {
         // Ignored.
      } catch (NoSuchMethodException nsme) {
         // Ignored.
      } catch (IllegalAccessException iae) {
         // Ignored.
      } catch (InvocationTargetException ite) {
         // Ignored.
      }
      
      cookieHandlerDisabled = true;
   }


   /** Submit the posted data to the translation service.  */
   public String requestTranslation(String postData) {

      disableCookieHandler();
      
      StringBuffer buf = new StringBuffer();
      BufferedReader in;

      // Construct data
      URL url;

      try {
         // The language pair is joined with '_'. For example, source "en" and target "fr" give
         // "en_fr".
         // The system property calrira.translation.url, when set, replaces SERVICE_URL.
         url = new URL(System.getProperty("calrira.translation.url", SERVICE_URL)+"?gui=WebUI&service=systranettranslate" +
               "&lp="+sourceLang+'_'+targetLang);
      } catch (MalformedURLException ex) {
         System.err.println("Malformed URL exception: " + ex);
         return null;
      }


      URLConnection conn;

      // Try to open the URL, returning if it fails
      try
      {
         // No network I/O happens yet. Request properties must all be set before getOutputStream
         // is first called.
         conn = url.openConnection();
      }
      catch(IOException ex)
      {
         System.err.println("Could not open connection. " + ex);
         return null;
      }

      // Enable posting of data 
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);

      // These headers are sent with every request. The Content-Type declares UTF-8 to match the
      // writer below.
      conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Fedora; Linux x86_64; rv:38.0) Gecko/20100101 Firefox/38.0");
      conn.setRequestProperty("Referer", "http://www.systranet.com/sai");
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

      String message = null;

      OutputStreamWriter output;

      // Try to get output writer
      try
      {
         // Writes the body as UTF-8, matching the charset declared in the Content-Type header.
         output = new OutputStreamWriter(conn.getOutputStream(), "UTF8");
      }
      catch(IOException ex)
      {
         System.err.println("Could not get output stream " + ex);
         return null;
      }

      try
      {
         output.write(postData);
         output.flush();
      }
      catch(IOException ex)
      {
         // A failed write returns "", whereas a failed connection or stream returns null. Callers
         // can tell the two apart.
         System.err.println("Could not write data to output stream " + ex);

         // Set return value to show attempt was made but no data was returned
         return "";
      }

      // Close output
      try
      {
         output.close();
      }
      catch(IOException ex)
      {
         // Attempt failed.  Weird
         System.err.println("Could not close output stream.  Now that's weird. " + ex);
      }


      String encoding = null;

      // Reading a header sends the request and waits for the response.
      String contentTypeHeader = conn.getHeaderField("Content-Type");

      if (contentTypeHeader != null) {
         int charsetPos = contentTypeHeader.indexOf("charset=");

         if (charsetPos != -1) {
            // For example, "text/plain; charset=ISO-8859-1" gives "ISO-8859-1", the text after the
            // 8 characters of "charset=".
            encoding = contentTypeHeader.substring(charsetPos + 8).trim();

            if (encoding.length() == 0)
               encoding = null;
         }
      }

      // Default encoding?
      if (encoding == null) {
         // A reply with no declared charset is read as UTF-8.
         encoding = "UTF8";
      }

      // Try to get input reader
      try
      {
         if (encoding == null)
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         else
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));
      }
      catch(IOException ex)
      {
         System.err.println("Could not get input stream " + ex);
         return null;
      }

      // Start reading the return value from the service
      try
      {
         char[] inputBuffer = new char[BUFFER_SIZE];
         int readSize;

         // The whole reply is buffered before matching, because the pattern spans several lines.
         while ((readSize = in.read(inputBuffer)) != -1) {
            buf.append(inputBuffer, 0, readSize);
         }

         // No more data to read; extract the message
         String output_str = new String(buf);
 
         org.apache.oro.text.regex.Perl5Matcher match_results = new org.apache.oro.text.regex.Perl5Matcher();

         if ( match_results.contains(new org.apache.oro.text.regex.PatternMatcherInput(output_str), BODY_PATTERN)) {
            org.apache.oro.text.regex.MatchResult rs = match_results.getMatch();
            // Group 1 is read only when the match reports at least two groups. Otherwise message
            // stays null.
            if (rs.groups() >= 2) {
               message = rs.group(1);
            }

            // Unescape "\;" sequences to ";"
            message = org.apache.oro.text.regex.Util.substitute(
              match_results, ESCAPE_PATTERN,
              SEPARATOR,
              message,
              -1
              );
         }
      } // end try
      catch(IOException ex)
      {
         // Attempt to read failed
         System.err.println("Something went wrong in the readLine " + ex);
      } // end catch

      try
      {
         in.close();
      } // end try
      catch(IOException ex)
      {
         // Attempt to close connection failed
         System.err.println("Could not close input stream.  Now that's weird. " + ex);
      }  // end catch

      // Returns null when the reply does not match or reading fails, and otherwise the unescaped
      // message.
      return message;

   } // end requestTranslation
   
   
   
} // end class TranslationEngine
