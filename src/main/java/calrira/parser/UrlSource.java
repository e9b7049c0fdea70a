/*
 * Reads parser source from a URL. Constructors take a URL or its text, an optional character
 * encoding and optionally a Reader that is already open; the text forms throw
 * MalformedURLException when the text is not a valid URL. getReader hands back the pre-opened
 * Reader once, and later calls open a new stream on the URL, decoded with the given encoding or
 * the platform default when it is null, inside a 16 KiB BufferedReader.
 */
package calrira.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ParserSource implementation for reading from a URL.
 * 
 */
public class UrlSource implements ParserSource {
   private URL url;
   private String urlText;
   private String encoding;    // Null if no encoding.

   /**
    * A Reader created ahead of time; getReader returns it once before
    * opening the URL.
    */
   private Reader pendingReader;

   public UrlSource(URL url) throws MalformedURLException {
      this.url = url;
      this.urlText = url.toString();
      this.encoding = null;
      this.pendingReader = null;
   }

   public UrlSource(String urlText) throws MalformedURLException {
      this.urlText = urlText;
      this.encoding = null;
      this.url = new URL(urlText);
      this.pendingReader = null;
   }

   public UrlSource(String urlText, String encoding)
      throws MalformedURLException {
      this.urlText = urlText;
      this.encoding = encoding;
      this.url = new URL(urlText);
      this.pendingReader = null;
   }

   public UrlSource(URL url, String encoding) throws MalformedURLException {
      this.url = url;
      this.urlText = url.toString();
      this.encoding = encoding;
      this.pendingReader = null;
   }

   public UrlSource(URL url, Reader pendingReader, String encoding) throws MalformedURLException {
      this.url = url;
      this.urlText = url.toString();
      this.encoding = encoding;
      this.pendingReader = pendingReader;
   }

   @Override
   public Reader getReader() throws IOException {
      // Clearing the field before returning hands the pre-opened reader out once, so a second read
      // of this source reopens the URL instead of reusing a consumed reader.
      if (pendingReader != null) {
         Reader temp = pendingReader;
         pendingReader = null;
         return temp;
      }

      // An unknown encoding name makes InputStreamReader throw UnsupportedEncodingException, which
      // is an IOException.
      if (encoding != null)
         return new BufferedReader(new InputStreamReader(
               url.openStream(), encoding), BUFFER_SIZE);
      else
         return new BufferedReader(new InputStreamReader(url.openStream()),
            BUFFER_SIZE);
   }

   @Override
   public URL getUrl() {
      return url;
   }

   public String toString() {
      return urlText;
   }

   // Internal buffer size
   private static final int BUFFER_SIZE = 16 * 1024;

}
