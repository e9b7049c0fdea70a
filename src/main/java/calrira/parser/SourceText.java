/*
 * Serves source text held in memory: each getReader call returns a new StringReader over the same
 * string, getUrl returns null, and toString gives the name given at construction.
 */
package calrira.parser;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

/**
 * ParserSource implementation for reading source from an already-in-memory
 * string.
 * 
 */
public class SourceText implements ParserSource {
   private String text;
   private String sourceName;

   public SourceText(String text, String sourceName) {
      this.text = text;
      this.sourceName = sourceName;
   }

   @Override
   public Reader getReader() {
      return new StringReader(text);
   }

   @Override
   public URL getUrl() {
      return null;
   }


   public String toString() {
      return sourceName;
   }

}
