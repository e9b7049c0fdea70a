package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.java.JavaObjectHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers that wrap a string or Java-stream argument in a gzip stream. I/O failures become
 * IoExpressionException carrying the argument.
 */
public class GzipStreams {

   /** Default buffer size when opening streams. */
   private static final int BUFFER_SIZE = 8096;

   /**
    * Creates a gunzip stream from either a string that evaluates to a
    * URL or from a Java InputStream.
    *
    * @param argument  A string that evaluates to a URL or a Java InputStream
    * @param env       An environment for evaluating expressions
    * @return The GZIPInputStream
    * @throws ArgumentException Thrown if the argument is of the wrong type
    * @throws ExpressionException3
    *                           Thrown if reading the URL is not allowed
    * @throws IoExpressionException
    *                           Thrown if the stream could not be opened
    */
   public static GZIPInputStream openGunzip(Expression argument, Environment env)
           throws ArgumentException, ExpressionException3, IoExpressionException {

      if (argument instanceof StringExpression) {
         String filename = ((StringExpression) argument).getText();

         // "-" reads from standard input, and this path has no security check. The GZIPInputStream
         // constructor reads the gzip header, so non-gzip input already fails here.
         if (filename.equals("-")) {
            try {
               return new GZIPInputStream(System.in, BUFFER_SIZE);
            } catch (IOException e) {
               throw new IoExpressionException("gunzip: could not read from stdin:\n  " +
                                               e.toString(), argument);
            }
         }

         // Declared outside the try so the IOException message can name the URL.
         URL fileUrl = null;

         try {
            // Only URLs are accepted. A bare path fails with MalformedURLException, which is
            // reported as an ArgumentException.
            fileUrl = new URL(filename);
            // The read check must stay before openConnection so a disallowed URL is never
            // contacted.
            env.getSecurityHelper().checkReadUrl(fileUrl);

            URLConnection uc = fileUrl.openConnection();
            return new GZIPInputStream(uc.getInputStream(), BUFFER_SIZE);
         } catch (MalformedURLException mue) {
            throw new ArgumentException("GZipUtils.makeGunzipStream:  Malformed URL " +
                                         filename, argument);
         } catch (IOException e) {
            throw new IoExpressionException("gunzip: could not open " +
                                            fileUrl + ":\n  " + e.toString(), argument);
         }

      } else if (argument instanceof JavaObjectHandle) {
         Object obj = ((JavaObjectHandle) argument).getObject();

         if (obj instanceof InputStream) {
            try {
               // A caller-supplied stream is wrapped without a security check. Closing the result
               // also closes that stream.
               return new GZIPInputStream((InputStream) obj, BUFFER_SIZE);
            } catch (IOException e) {
               throw new IoExpressionException("gunzip: could not open " +
                                               obj.toString() + ":\n  " + e.toString(), argument);
            }
         }
      }

      // This is also reached for Java objects that are not InputStreams.
      throw new ArgumentException("Argument to gunzip must be a string that evaluates to a URL or a " +
                                  "java.io.InputStream.  Argument was " + env.format(argument), argument);
   }

   /**
    * Creates a gzip stream from either a string file name or a Java OutputStream.
    *
    * @param argument A string file name or a Java OutputStream
    * @param env      An environment for input/output
    * @return The GZIPOutputStream
    * @throws ArgumentException Thrown if the argument is of the wrong type
    * @throws ExpressionException3
    *                           Thrown if writing the file is not allowed
    * @throws IoExpressionException
    *                           Thrown if the stream could not be opened
    */
   public static GZIPOutputStream openGzip(Expression argument, Environment env)
           throws ArgumentException, ExpressionException3, IoExpressionException {

      if (argument instanceof StringExpression) {
         String filename = ((StringExpression) argument).getText();

         // Writing takes a plain file name, not a URL.
         File f = new File(filename);
         // The check sits outside the try, so ExpressionException3 propagates as is. It also
         // runs before FileOutputStream creates or truncates the file.
         env.getSecurityHelper().checkWriteFile(f);

         try {
            // An existing file is truncated, and the gzip header is written at once.
            return new GZIPOutputStream(new FileOutputStream(f), BUFFER_SIZE);
         } catch (IOException e) {
            throw new IoExpressionException("gzip: could not open " + filename +
                                            ":\n  " + e.toString(), argument);
         }

      } else if (argument instanceof JavaObjectHandle) {
         Object obj = ((JavaObjectHandle) argument).getObject();

         if (obj instanceof OutputStream) {
            try {
               return new GZIPOutputStream((OutputStream) obj, BUFFER_SIZE);
            } catch (IOException e) {
               throw new IoExpressionException("gzip: could not open " +
                                               obj.toString() + ":\n  " + e.toString(), argument);
            }
         }
      }

      throw new ArgumentException("Argument to gzip must be a filename or or a " +
                                  "java.io.InputStream.  Argument was " + env.format(argument), argument);
   }


}
