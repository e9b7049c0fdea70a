package calrira.graphics;

import java.util.Hashtable;

/**
 *  Wraps a Color2 object in a GraphicsNode, so
 *  it can set the color of the current GraphicsContext3.
 */
public class ColorChangeExpression extends GraphicsNodeBase {

   /** Static cache of instances, keyed by the color's value. */
   private static final Hashtable colorCache = new Hashtable();
   public static final String TYPE_NAME = "ColorChangeExpression";


   /**
    * Instances are cached for the life of the class and shared by every caller that produces the
    * same key.
    */
   public static ColorChangeExpression forPixel(Color2 color) {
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


   private ColorChangeExpression(Color2 c) {
      super(c);
   }

   public void draw(GraphicsContext3 g) {
      g.setColor(color);
   }

   public String getTypeName() {
      return TYPE_NAME;
   }
}
