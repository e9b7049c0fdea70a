package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Provides a default implementation of an include manager.
 *
 *  Note:  the methods in this class are not thread-safe.
 */

public class DefaultIncludeManager implements IncludeManager {

   /**
    *  A map from URL to an object representing it.  At the moment,
    *  a string representation of the URL.
    */
   private Hashtable loadedUrls = new Hashtable();

   /**
    * Directories under the classpath root that resolve searches last, after every other location
    * has failed.
    */
   private final static String stdlibPath = "/stdlib/";
   private final static String samplesPath = "/samples/";

   // The paths to search
   private Vector searchPaths = new Vector(1);


   /** If true, debugging output will be generated */
   private final static boolean DEBUG = false;


   /**
    * Create an include manager, and by default adds the current directory
    * to the search path.  The "use" statement files will be searched for
    * in the current directory after resources, absolute URLs, and
    * relative URLs.
    */
   public DefaultIncludeManager() {
      // System.getProperty can throw SecurityException under a security manager. In that case the
      // search path stays empty and only classpath and URL lookups can succeed.
      try {
         // searchPaths is empty here, so the current directory is the only entry. Later prependPath calls
         // go ahead of it and later appendPath calls go after it.
         prependPath(System.getProperty("user.dir"));
      } catch (SecurityException se) {
         // Couldn't add current directory to paths.
         // Not much we can do about that.
      }
   }

   /**
    *  Resolves a pair of URLs (context and link) into a source file by
    *  finding it either through the classloader, a URL, relative to a
    *  context, or relative to an include path.
    *
    *  @param url The URLs associated with the file we're trying to load.
    *         Can be relative to the relativeTo source.
    *  @param relativeTo The ParserSource that represents the source file
    *          the file we're trying to load is relative to.  Can be
    *          null, in which case it is assumed that "url" is an
    *          absolute URL
    *
    *  @return A ParserSource that represents the loaded file.
    *
    *  @throws AlreadyIncludedException if this file has already been
    *          included, i.e. it's in the cache
    *  @throws IncludeException if the file couldn't be found
    */
   public ParserSource resolve(String url, String encoding,
                               ParserSource relativeTo, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3 {

      // The permission check comes before any lookup, so a denied include does no I/O and touches
      // no cache.
      env.getSecurityHelper().checkInclude();

      // A string already recorded by an earlier successful include is rejected before any resource
      // is opened.
      if (loadedUrls.get(url) != null)
         throw new AlreadyIncludedException();

      ParserSource result = null;

      // A leading "/" makes getResource resolve from the classpath root rather than this class's
      // package. For example, "units.txt" is tried as "/units.txt".
      if (url.startsWith("/")) {
         result = loadFromClasspath(url, encoding, env);
      } else {
         result = loadFromClasspath("/"+url, encoding, env);
      }
      if (result != null)
         return result;

      // See if it's an absolute URL (ignoring relativeTo if present)
      result = loadFromAbsoluteUrl(url, encoding, env);
      // A string with no known protocol fails to parse as a URL and yields null here, so it falls
      // through to the relative lookups below.
      if (result != null)
         return result;

      // A relative lookup needs a context. Top-level sources with no including file skip it.
      if (relativeTo != null)
         result = loadRelative(url, encoding, relativeTo, env);

      if (result != null)
         return result;

      // Lookup order is classpath, absolute URL, relative to the including file, search paths,
      // /stdlib/, then /samples/. The first hit wins, so a local file shadows a bundled library
      // file of the same name.
      result = loadFromSearchPaths(url, encoding, env);
      if (result != null)
         return result;

      result = loadFromClasspath(stdlibPath + url, encoding, env);
      if (result != null)
         return result;

      result = loadFromClasspath(samplesPath + url, encoding, env);
      if (result != null)
         return result;

      // Give up
      return null;
   }


   /**
    *  Load a class source using the classloader.
    *
    *  @param  path The path to load, relative to the classpath.  URLs are
    *          not allowed here.
    *  @return The ParserSource that the URL points to or null if it was
    *          not found.
    *  @throws AlreadyIncludedException if this file has already been
    *          included, i.e. it's in the cache
    *  @throws IncludeException if the file couldn't be found
    */
   private ParserSource loadFromClasspath(String path, String encoding, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3 {

      // Returns null when no such resource exists, which makes this method return null so the
      // caller tries the next location.
      URL newUrl = this.getClass().getResource(path);

      if (newUrl != null) {
         if (loadedUrls.get(newUrl.toString()) != null) {
            throw new AlreadyIncludedException();
         }

         ParserSource newSource = loadFromUrl(newUrl, encoding, env);

         if (newSource != null) {
            // Recorded under the requested path as well. loadFromUrl has already recorded the
            // resolved URL string, so either spelling is rejected on a repeat.
            loadedUrls.put(path, newUrl.toString());
            return newSource;
         }
      }

      return null;
   }


   /**
    *  Load a file from a URL.
    *
    *  @param  newUrl The URL to load
    *  @return The ParserSource that the URL points to or null if it was
    *          not found.
    *  @throws AlreadyIncludedException if this file has already been
    *          included, i.e. it's in the cache
    *  @throws IncludeException if the file couldn't be found
    */
   private ParserSource loadFromUrl(URL newUrl, String encoding, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3 {

      if (loadedUrls.get(newUrl.toString()) != null) {
         throw new AlreadyIncludedException();
      }

      // The security helper sees the final resolved URL, whatever route produced it.
      env.getSecurityHelper().checkReadUrl(newUrl);

      try {
         URLConnection urlConnection = newUrl.openConnection();

         // Figure out if we should use a specified charset, the default, etc.
         if (encoding == null) {
            // A charset is taken from the header only when the caller gave none. For example,
            // "text/plain; charset=UTF-8" gives "UTF-8", the text after the 8 characters of
            // "charset=".
            String contentType = urlConnection.getHeaderField("Content-Type");
            if (contentType != null) {
               int charsetPos = contentType.indexOf("charset=");
               if (charsetPos != -1) {
                  encoding = contentType.substring(charsetPos + 8).split(";")[0].replace("\"", "").trim();
                  // A bare "charset=" with no value is treated as unspecified.
                  if (encoding.length() == 0)
                     encoding = null;
               }
            }
         }

         InputStream input = urlConnection.getInputStream();

         if (input == null)
            throw new IncludeException(newUrl.toString(), "Input stream is null for " + newUrl);

         // From here on, a second request for this URL string throws AlreadyIncludedException.
         loadedUrls.put(newUrl.toString(), newUrl.toString());

         InputStreamReader reader;

         // With no encoding, the reader uses the platform default charset. An unsupported encoding
         // name throws UnsupportedEncodingException, which is an IOException and so becomes an
         // IncludeException below.
         if (encoding == null)
            reader = new InputStreamReader(input);
         else
            reader = new InputStreamReader(input, encoding);

         BufferedReader in =
            new BufferedReader(reader, 32768);

         return new UrlSource(newUrl, in, encoding);

      } catch (IOException ioe) {
         // Every I/O failure, such as a missing file or an unreachable host, surfaces as an
         // IncludeException that names the URL.
         throw new IncludeException(newUrl.toString(), ioe.toString());
      }
   }


   /**
    *  Load a file from an absolute URL.  If it's not an absolute URL
    *  then return null.
    *
    *  @param  url The URL as a string to load
    *  @return The ParserSource that the URL points to or null if it was
    *          not found.
    *  @throws AlreadyIncludedException if this file has already been
    *          included, i.e. it's in the cache
    *  @throws IncludeException if the file couldn't be found
    */
   private ParserSource loadFromAbsoluteUrl(String url, String encoding, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3 {

      // Try to load as an absolute URL
      URL newUrl;

      try {
         // If it's not a valid URL, return
         newUrl = new URL(url);
      } catch (MalformedURLException mue) {
         return null;
      }

      ParserSource newSource = loadFromUrl(newUrl, encoding, env);

      if (newSource != null) {
         // Also recorded under the string exactly as written, so the same spelling is rejected
         // next time without parsing.
         loadedUrls.put(url, newUrl.toString());
      }

      return newSource;
   }


   /**
    * Load the file relative to the paths in the search path.
    *
    *  @param  url The URL as a string to load
    *  @return The ParserSource that the URL points to or null if it was
    *          not found.
    *  @throws AlreadyIncludedException if this file has already been
    *          included, i.e. it's in the cache
    */
   private ParserSource loadFromSearchPaths(String url, String encoding, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3 {

      // If it's not relative to a URL, try relative to include paths

      int len = searchPaths.size();
      for (int i=0; i<len; i++) {
         File path = (File) searchPaths.elementAt(i);

         // The include string is joined to each directory. For example, dir "/home/x" and
         // "lib/a.calrira" give "/home/x/lib/a.calrira".
         File newPath = new File(path, url);

         URL newUrl;
         try {
            newUrl = newPath.toURL();
         } catch (MalformedURLException mue) {
            continue;
         }

         ParserSource newSource = null;

         // A failure in one directory, usually a missing file, moves on to the next directory.
         // AlreadyIncludedException is not caught and stops the search.
         try {
            newSource = loadFromUrl(newUrl, encoding, env);
         } catch (IncludeException ie) {
            // File doesn't exist?
            continue;
         }

         if (newSource != null) {
            loadedUrls.put(url, newUrl.toString());
            return newSource;
         }
      }

      return null;
   }


   /**
    *  Load the file relative to the URL specified by "relativeTo".
    *
    *  @param  url The URL as a string to load
    *  @return The ParserSource that the URL points to or null if it was
    *          not found.
    *  @throws AlreadyIncludedException if this file has already been
    *          included, i.e. it's in the cache
    */
   private ParserSource loadRelative(String url, String encoding,
                                     ParserSource relativeTo, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3 {

      // Get the URL to use as a context.

      URL contextUrl = relativeTo.getUrl();

      // If this isn't relative to another file...
      if (contextUrl == null) {
         // Sources without a URL give no base to resolve against, so the caller moves on to the
         // search paths.
         return null;
      }


      URL newUrl;

      try {
         // Resolved as a relative reference. For example, base "file:/a/b/main.calrira" with
         // "lib.calrira" gives "file:/a/b/lib.calrira". An absolute string ignores the base.
         newUrl = new URL(contextUrl, url);
      } catch (MalformedURLException mue) {
         return null;
      }

      // A file missing beside the including file moves on to the search paths.
      try {
         return loadFromUrl(newUrl, encoding, env);
      } catch (IncludeException ie) {
         return null;
      }
   }



   /**
    * Add a path to the front of the include path, so that it is searched
    * first.
    */
   public void prependPath(String path) {
      File file = new File(path);

      // Inserting at index 0 means the most recently added directory is searched first.
      searchPaths.insertElementAt(file, 0);
   }

   /**
    * Add a path to the end of the include path, so that it is searched
    * last.
    */
   public void appendPath(String path) {
      File file = new File(path);

      // Appended, so it is searched after all existing directories.
      searchPaths.addElement(file);
   }
}
