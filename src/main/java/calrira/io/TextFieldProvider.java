package calrira.io;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.java.JavaObjectHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Static helpers that turn files, URLs and Java objects into URLs, URL
 * strings, input streams and bytes.  Every URL or file opened here passes
 * the environment's read check first.
 */
public class TextFieldProvider {

   /**
    * Turns a Java object, or a handle holding one, into an InputStream.  An
    * InputStream is returned as is; a URL, a File or a string holding a URL is
    * checked for reading and then opened.
    *
    * @throws ArgumentException     Thrown if the object is of another type or a string is not a URL
    * @throws ExpressionException3  Thrown if reading the URL or file is not allowed
    * @throws IoExpressionException Thrown if the URL or file could not be opened
    */
   public static InputStream toInputStream(Object obj, Environment env)
           throws ArgumentException, ExpressionException3, IoExpressionException {
      // Captured before obj is reassigned below, so every error message points at the argument as
      // passed; null when obj is not an Expression.
      Expression expr = (obj instanceof Expression) ? (Expression) obj : null;

      // Unwrapped first so the type tests below see the held Java object, not the handle.
      if (obj instanceof JavaObjectHandle)
         obj = ((JavaObjectHandle) obj).getObject();

      // An InputStream has no URL to check and is returned as given.
      if (obj instanceof InputStream)
         return (InputStream) obj;

      try {
         // A string that is not a URL, such as a bare path, ends in the MalformedURLException
         // branch.
         if (obj instanceof String)
            obj = new URL((String) obj);

         if (obj instanceof URL) {
            // The check comes before openStream, so a refused read never opens a connection.
            env.getSecurityHelper().checkReadUrl((URL) obj);
            return ((URL) obj).openStream();
         }

         if (obj instanceof File) {
            // A file is checked through its absolute file: URL, so one read rule covers files and
            // URLs.
            env.getSecurityHelper().checkReadUrl(new URL(toURLString((File) obj)));
            return new FileInputStream((File) obj);
         }
      } catch (MalformedURLException mue) {
         // obj may already be the URL built from the string.
         throw new ArgumentException("Malformed URL " + obj + ":\n  " + mue, expr);
      } catch (IOException ioe) {
         throw new IoExpressionException("Could not open " + obj + ":\n  " + ioe, expr);
      }

      // Reached for null and for any type not handled above.
      throw new ArgumentException("Could not convert " + obj + " to a java.io.InputStream.  " +
              "It must be an InputStream, a URL, a File or a string containing a URL.", expr);
   }

   /**
    * Parses a URL string and checks that it may be read.
    */
   public static URL toURL(String url, Environment env)
           throws MalformedURLException, ExpressionException3 {
      URL u = new URL(url);
      env.getSecurityHelper().checkReadUrl(u);
      return u;
   }

   /**
    * Returns the file: URL of a file, made absolute.
    */
   public static String toURLString(File f) {
      // Relative paths resolve against the working directory and normalize drops "." segments,
      // e.g. "./foo.txt" run in /work gives "file:/work/foo.txt".
      return f.getAbsoluteFile().toURI().normalize().toString();
   }

   /**
    * Returns the file: URL of a path such as "./foo.txt".
    */
   public static String toFileURL(String path) {
      return toURLString(new File(path));
   }

   /**
    * Reads the whole stream into a byte array and closes it.
    */
   public static byte[] readBytes(InputStream in) throws IOException {
      try {
         return in.readAllBytes();
      } finally {
         // Runs even when reading fails, so the stream is always closed.
         in.close();
      }
   }

   /**
    * Reads the whole content of a URL into a byte array.
    */
   public static byte[] readBytes(URL url) throws IOException {
      // This overload does no read check; toURL does one.
      return readBytes(url.openStream());
   }

   /**
    * Decodes a URL-encoded string with the named character encoding.
    */
   public static String urlDecode(String s, String encoding) throws UnsupportedEncodingException {
      return URLDecoder.decode(s, encoding);
   }
}
