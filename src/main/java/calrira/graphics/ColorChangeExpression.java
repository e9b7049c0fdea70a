package calrira.graphics;

import java.util.Hashtable;

/**
 *  Wraps a CalriraColor object in a GraphicsNode, so
 *  it can set the color of the current GraphicsView.
 */
public class ColorChangeExpression extends GraphicsNodeBase {

   /** Static cache of instances, keyed by the color's value. */
   private static final Hashtable colorCache = new Hashtable();
   public static final String TYPE_NAME = "ColorChangeExpression";


   /**
    * Instances are cached for the life of the class and shared by every caller that produces the
    * same key.
    */
   public static ColorChangeExpression forPixel(CalriraColor color) {
      final Integer hash = new Integer(color.getPacked());
      // Hashtable is synchronized per call, but get-then-put is not atomic. Two threads may both
      // create an instance, and the later put wins.
      ColorChangeExpression ge = (ColorChangeExpression) colorCache.get(hash);
      if (ge == null) {
         ge = new ColorChangeExpression(color);
         colorCache.put(hash, ge);
      }
      return ge;
   }


   public static ColorChangeExpression forRgb(int r, int g, int b) {
      return forPixel(new ColorPalette(r,g,b));
   }


   private ColorChangeExpression(CalriraColor c) {
      super(c);
   }

   public void draw(GraphicsView g) {
      g.setColor(color);
   }

   public String getTypeName() {
      return TYPE_NAME;
   }
}
