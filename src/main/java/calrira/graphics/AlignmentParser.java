package calrira.graphics;

/**
 * Turns alignment words into the codes the views take for text:
 * 1 left, 2 right, 0 center (horizontal); 4 top, 5 bottom, 6 baseline,
 * 3 middle (vertical).
 */
public class AlignmentParser {

   public static final int CENTER = 0;
   public static final int LEFT = 1;
   public static final int RIGHT = 2;
   public static final int MIDDLE = 3;
   public static final int TOP = 4;
   public static final int BOTTOM = 5;
   public static final int BASELINE = 6;

   /**
    * Any alignment word, horizontal or vertical; case is ignored and an
    * unknown word gives CENTER.
    */
   public static int parse(String s) {
      // A null word throws here. Surrounding spaces and case are ignored, so " Left " gives LEFT.
      String w = s.trim().toLowerCase();
      if (w.equals("left")) return LEFT;
      if (w.equals("right")) return RIGHT;
      if (w.equals("top")) return TOP;
      if (w.equals("bottom")) return BOTTOM;
      if (w.equals("baseline")) return BASELINE;
      if (w.equals("middle")) return MIDDLE;
      // "center", an empty word and any unknown word all give 0.
      return CENTER;
   }

   /**
    * "left" or "right"; anything else centers.
    */
   public static int parseHorizontal(String s) {
      int a = parse(s);
      // A vertical word such as "top" gives CENTER here.
      return (a == LEFT || a == RIGHT) ? a : CENTER;
   }

   /**
    * "top", "bottom" or "baseline"; anything else is the middle.
    */
   public static int parseVertical(String s) {
      int a = parse(s);
      // A horizontal word such as "left" gives MIDDLE here.
      return (a == TOP || a == BOTTOM || a == BASELINE) ? a : MIDDLE;
   }
}
