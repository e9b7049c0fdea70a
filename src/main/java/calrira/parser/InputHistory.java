/*
 * Keeps an ordered list of string pairs, a from value with an optional second value, and writes
 * them to a text file. The second value backs both getComment, which may return null, and getTo,
 * which turns null into an empty string. Indexes go straight to Vector.elementAt, so one outside 0
 * to size()-1 throws ArrayIndexOutOfBoundsException.
 */
package calrira.parser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class InputHistory {
   private Vector entries;

   public InputHistory() {
      entries = new Vector();
   }

   public String getFrom(int index) {
      Pair p = (Pair) entries.elementAt(index);
      return p.getFirst();
   }

   public String getComment(int index) {
      Pair p = (Pair) entries.elementAt(index);
      return p.getSecond();
   }

   public String getTo(int index) {
      Pair p = (Pair) entries.elementAt(index);
      String val = p.getSecond();
      return val == null ? "" : val;
   }

   /**
    * Example: ("x", "y") gives "x -> y"; ("x", null) or ("x", "") gives just "x".
    */
   public String describeEntry(int index) {
      Pair p = (Pair) entries.elementAt(index);
      String val = p.getSecond();
      if (val == null || val.length() <= 0)
         return p.getFirst();
      else
         return p.getFirst() + " -> " + val;
   }

   public void add(String key, String value) {
      entries.addElement(new Pair(key, value));
   }

   public int size() {
      return entries.size();
   }

   /**
    * Overwrites the file, writing each described entry and a blank line; the finally block closes
    * the writer even when a write fails.
    */
   public void writeFile(File file) throws IOException {
      String fileName = file.getPath();
      FileWriter out = null;
      try {
         out = new FileWriter(fileName);
         int size = entries.size();
         for (int i = 0; i < size; i++)
            out.write(describeEntry(i) + "\n\n");
      } finally {
         if (out != null)
            out.close();
      }
   }

   private static class Pair {
      private String first;
      private String second;

      public Pair(String first, String second) {
         this.first = first;
         this.second = second;
      }

      public String getFirst() {
         return first;
      }

      public String getSecond() {
         return second;
      }
   }
}
