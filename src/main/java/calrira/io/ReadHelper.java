package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.Enumerable;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionIterator;
import calrira.expr.ExpressionException3;
import calrira.expr.ArrayUtils;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.java.JavaObjectHandle;
import calrira.pattern.Bindings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

/**
 * An enumerable expression that lazily returns the lines of a URL, a stream,
 * or a reader.
 */
public class ReadHelper extends CompositeExpression implements Enumerable {

   /**
    * Type name returned by getTypeName and used in error messages.
    */
   public static final String NAME = "LineEnumeration";

   /**
    * Each constructor sets one source. getEnumeration checks them in the order url, stdin, stream,
    * reader.
    */
   private URL url = null;      // Set if this is a URL
   private InputStream stream = null; // Set if we should read from a given stream
   private Reader reader = null;     // Set if we should read from a given reader
   private boolean stdin = false;  // Set if we should read from stdin
   private String encoding = null;   // Set if we should read with a given encoding

   /**
    * Constructs a helper object for reading lines from a URL.
    *
    * @param urlObj
    *         The URL to read
    * @param encoding
    *         The encoding to use, or null
    * @param env
    *         An environment for doing security checks
    * @throws ExpressionException3
    *         Thrown if reading the URL is not allowed.
    * @throws IoExpressionException 
    *         The thrown exception will reflect the correct location in the user code.
    */
   private ReadHelper(URL urlObj, String encoding, Environment env)
           throws ExpressionException3, IoExpressionException {
      super(1);
      url = urlObj;

      // Checked here so a disallowed URL fails at creation, and checked again each time an
      // enumeration reopens it.
      env.getSecurityHelper().checkReadUrl(url); // Throws ExpressionException3 if not allowed

      // URL and encoding are also kept as StringConstant children.
      addChild(new StringConstant(url.toString()));

      if (encoding != null) {
         this.encoding = encoding;
         addChild(new StringConstant(encoding));
      }
   }

   /**
    * Constructs a helper object for an input stream.
    *
    * @param inputStream
    *              The stream to read
    * @param setAsStdin
    *              If true, we are tied to stdin's input stream.
    */
   private ReadHelper(InputStream inputStream, boolean setAsStdin, String encoding) {
      super(0);
      stream = inputStream;
      // When stdin is set, getEnumeration reads through InputManagers instead of this stream.
      stdin = setAsStdin;

      if (encoding != null) {
         this.encoding = encoding;
         addChild(new StringConstant(encoding));
      }
   }


   /**
    * Constructs a helper object for a reader.
    */
   private ReadHelper(Reader inputReader) {
      super(0);
      // A reader carries no encoding; any encoding passed to openLines is dropped.
      reader = inputReader;
   }



   /**
    * Based on an input stream, constructs an expression that iterates through
    * the lines of a stream.  This has the identifier <code>LineEnumeration</code>
    * and is an Enumerable under Calrira.
    *
    * @param arg The input which could be a string (URL), reader, stream or file
    * @param encodingArg The encoding, or null to use the default
    * @param env The environment to evaluate in.
    * @return The resulting LineEnumeration
    * @throws ArgumentException        Thrown if an argument is of the wrong type
    * @throws ExpressionException3   Thrown if reading the URL is not allowed
    * @throws IoExpressionException 
    */
   public static ReadHelper openLines(Expression arg, Expression encodingArg, Environment env)
           throws ArgumentException, ExpressionException3, IoExpressionException {

      String encoding = null;

      // A null arg means to use the default
      if (encodingArg != null) {
         // Any non-null, non-string encoding argument is rejected.
         if (encodingArg instanceof StringExpression)
            encoding = ((StringExpression) encodingArg).getText();
         else
            throw new ArgumentException("LineEnumeration.construct:  Second argument must be " +
                    "null or a string indicating an encoding.", encodingArg);
      }

      if (arg instanceof StringExpression) {
         String url = ((StringExpression) arg).getText();

         // "-" means standard input, with no security check.
         if (url.equals("-"))
            return new ReadHelper(System.in, true, encoding);

         try {
            // Only URL strings work here. A local file needs a file: URL, and a bare path is a
            // malformed URL.
            return new ReadHelper(new URL(url), encoding, env);
         } catch (MalformedURLException mue) {
            throw new ArgumentException(NAME + ":  Malformed URL " + url, arg);
         }


      } else if (arg instanceof JavaObjectHandle) {

         Object obj = ((JavaObjectHandle) arg).getObject();
         // Check if we have been passed a reader. In this case, the encoding
         // is of no importance and therefor ignored.
         if (obj instanceof Reader) {
            return new ReadHelper((Reader) obj);
         } else {
            // Might be an input stream, or might be a file.
            InputStream ins = TextFieldProvider.toInputStream(obj, env);

            return new ReadHelper(ins, false, encoding);
         }
      }

      throw new ArgumentException("Argument to " + NAME + " constructor must be a string that " +
              "evaluates to a URL or a java.io.InputStream or a java.io.Reader, or a java.io.File.", arg);
   }

   /**
    * Based on an input stream, reads the lines of a stream and returns them
    * as a single list.
    *
    * @param arg The input which could be a string (URL), reader, stream or file
    * @param encodingArg The encoding, or null to use the default
    * @param env The environment to evaluate in.
    * @return The list of lines
    * @throws ExpressionException      Thrown when a user-throwable exception is encountered
    * @throws IoExpressionException 
    */
   public static IndexedExpressionList openLinesAsExpression(Expression arg, Expression encodingArg, Environment env)
           throws ExpressionException3, ExpressionException, IoExpressionException {
      return ArrayUtils.toList(openLines(arg, encodingArg, env), env);
   }

   /**
    * Evaluates this expression under a given environment. As ReadHelpers
    * are inherently mutable objects, the evaluate method simply returns
    * this object.
    */
   public Expression evaluate(Environment env) {
      // Returns this, so all reading state lives in the iterators.
      return this;
   }

   /**
    * Returns whether or not this expression is constant.  Since this class
    * implements an enumeration over rapidly-changing inputs, this method
    * returns false.
    *
    * @return False, since the object never returns a constant.
    */
   public boolean isConstant() {
      return false;
   }

   /**
    * Returns true iff this expression is identical to the given parameter.
    */
   public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment env, boolean requireSameStructure) {
      // Identity only: two helpers on the same URL are not equivalent.
      return this == expr;
   }

   /**
    * Returns an iterator over the lines of the input.
    *
    * @return An iterator returning one StringConstant per line
    * @throws ExpressionException
    *          Thrown by a variety of routines when errors are encountered
    */
   public ExpressionIterator getEnumeration(Environment env)
           throws ExpressionException {

      // Each call builds a new iterator, so a URL is reread from the start. A stream or reader is
      // shared, so a later enumeration continues from its current position, which may be past
      // lines an earlier BufferedReader already buffered.
      if (url != null) {
         env.getSecurityHelper().checkReadUrl(url); // Throws ExpressionException3 if not allowed
         return LineReader.openUrl(this, url, encoding, env);
      } else {
         try {
            if (stdin)
               return new LineReader(this, InputManagers.getReader(encoding), env);
            else if (stream != null)
               return LineReader.openStream(this, stream, encoding, env);
            else
               return LineReader.wrapReader(this, reader, env);
         } catch (UnsupportedEncodingException uee) {
            // Only the stream, stdin and reader paths reach this. On the URL path, an
            // UnsupportedEncodingException is an IOException and becomes an IoExpressionException
            // in openUrl.
            throw new ArgumentException(NAME + ":  Unsupported encoding:  " + encoding, this);
         }
      }
   }

   public String getTypeName() {
      return NAME;
   }


   /**
    * A class to provide an iterator that reads lines from a stream or reader.
    */
   private static class LineReader implements ExpressionIterator {

      private BufferedReader reader;
      private Expression source;


      /**
       * Opens a line reader on the given URL, requesting gzip encoding and
       * taking the character set from the Content-Type header if no
       * encoding is given.
       */
      private static LineReader openUrl(Expression source, URL url,
                                        String encoding, Environment env)
              throws ExpressionException3, IoExpressionException {

         // Check for security allowance to read this URL
         env.getSecurityHelper().checkReadUrl(url); // Throws ExpressionException3 if not allowed

         try {
            URLConnection c = url.openConnection();
            // Sends a browser-like User-Agent with every URL request.
            c.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (X11; Linux x86_64; rv:126.0) Gecko/20100101 Firefox/126.0");
            // Asks for gzip. The body is only unwrapped when the reply's Content-Encoding says
            // gzip.
            c.setRequestProperty("Accept-Encoding",
                    "gzip");

            if (encoding == null) {
               // Reading a header connects, so every request property must be set before this
               // line; setting one afterwards throws IllegalStateException.
               String contentType = c.getHeaderField("Content-Type");
               if (contentType != null) {
                  int idx = contentType.indexOf("charset=");
                  if (idx != -1) {
                     // Skips the 8 characters of "charset=". Example: "text/html; charset=UTF-8"
                     // gives "UTF-8". An empty value falls back to null.
                     encoding = contentType.substring(idx + 8).split(";")[0].replace("\"", "").trim();
                     if (encoding.length() == 0)
                        encoding = null;
                  }
               }
            }

            InputStream is = c.getInputStream();
            String contentEncoding = c.getHeaderField("Content-Encoding");
            if ("gzip".equals(contentEncoding))
               is = new GZIPInputStream(is, 4096);
            return LineReader.openStream(source, is, encoding, env);
         } catch (IOException e) {
            throw new IoExpressionException("LineEnumeration: could not open " +
                                            url + ":\n  " + e.toString(), source);
         }
      }

      /**
       * Opens a line reader on the given stream with the given encoding,
       * or the platform default if the encoding is null.
       */
      private static LineReader openStream(Expression source, InputStream is,
                                           String encoding, Environment env)
              throws UnsupportedEncodingException {

         Reader r;
         if (encoding == null) {
            // A null encoding uses the platform default charset.
            r = new InputStreamReader(is);
         } else {
            r = new InputStreamReader(is, encoding);
         }

         return LineReader.wrapReader(source, r, env);
      }


      /**
       * Opens a line reader on the given reader, wrapping it in a
       * BufferedReader if it is not one already.
       */
      private static LineReader wrapReader(Expression source, Reader inputReader,
                                           Environment env) {
         BufferedReader reader = null;

         if (inputReader instanceof BufferedReader) {
            reader = (BufferedReader) inputReader;
         } else {
            // An existing BufferedReader is reused as is; anything else gets a 32768-char buffer.
            reader = new BufferedReader(inputReader, 32768);
         }

         return new LineReader(source, reader, env);
      }

      /**
       * Private constructor.  The input should already be wrapped by a
       * BufferedReader.
       */
      private LineReader(Expression source, BufferedReader reader, Environment env) {
         // env is not kept.
         this.source = source;
         this.reader = reader;
      }

      /**
       * Read the next line from the stream and return it in an expression, or
       * return null if we are at the end of the stream or we don't have a
       * stream.
       */
      public Expression getNext(Environment env) throws IoExpressionException {
         // If there is no stream to read from, return null.
         if (reader == null)
            return null;

         String line;

         try {
            line = reader.readLine();
            if (line == null) {
               // Closes at end of input and drops the reader, so later calls return null without
               // reading. Closing also closes the wrapped stream or reader, including one the
               // caller passed in.
               reader.close();
               reader = null;
               return null;
            }
         } catch (IOException e) {
            throw new IoExpressionException("LineEnumeration: error in read: " + e.toString(), source);
         }

         return new StringConstant(line);
      }

      /**
       * Can be called more than once. Errors on close are ignored.
       */
      public void dispose() {
         try {
            if (reader != null) {
               reader.close();
               reader = null;
            }
         } catch (IOException e) {
         } // Ignore IO exceptions on close.

         source = null;
      }
   }
}
