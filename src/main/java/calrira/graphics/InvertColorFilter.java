package calrira.graphics;

import calrira.expr.Environment;

/**
 *  A color filter that inverts colors that look grayish and leaves all
 *  other colors unchanged.
 */
public class InvertColorFilter implements ShapeTransform {
   public static final InvertColorFilter INSTANCE = new InvertColorFilter();

   private InvertColorFilter() {}

   @Override
   public CalriraColor transform(CalriraColor c, Environment env) {
      // Each channel is read into its own variable and used to build the result.
      int r = c.getRed();
      int g = c.getGreen();
      int b = c.getBlue();
      int a = c.getAlpha();
      // Check to see if the current pixel color looks grayish.  If so,
      // invert it by subtracting from 255.
      if (Math.abs(r-g) <= 1 && Math.abs(g-b) <= 1) {
         // Alpha is kept, so only the colour channels change.
         c = new ColorPalette(255-r, 255-g, 255-b, a);
      }
      return c;
   }
}
