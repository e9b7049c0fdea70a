package calrira.graphics;

/**
 * A CalriraColor held as one packed ARGB int, with 8 bits per channel.
 */
public class ColorPalette implements CalriraColor {

   /**
    * The color used for drawing until a color is set: opaque black.
    */
   public static final ColorPalette defaultColor = new ColorPalette(0, 0, 0);

   /**
    * The background of a drawing that sets none: opaque white.
    */
   public static final ColorPalette BACKGROUND = new ColorPalette(255, 255, 255);

   private final int argb;

   /**
    * Wraps a packed ARGB value.
    */
   public ColorPalette(int argb) {
      // Any int is a color: all four channels come from its bytes.
      this.argb = argb;
   }

   /**
    * Components from 0 to 255; the color is opaque.
    */
   public ColorPalette(int red, int green, int blue) {
      this(red, green, blue, 255);
   }

   public ColorPalette(int red, int green, int blue, int alpha) {
      this(GraphicsUtils.packArgb(red, green, blue, alpha));
   }

   /**
    * Components as fractions from 0.0 to 1.0; the color is opaque.
    */
   public ColorPalette(double red, double green, double blue) {
      this(red, green, blue, 1.0);
   }

   public ColorPalette(double red, double green, double blue, double alpha) {
      this(GraphicsUtils.packArgbFraction(red, green, blue, alpha));
   }

   public int getPacked() {
      return argb;
   }

   public int getRed() {
      // Shift binds tighter than &: 0xFF102030 gives red 0x10, 16.
      return argb >>> 16 & 0xFF;
   }

   public int getGreen() {
      return argb >>> 8 & 0xFF;
   }

   public int getBlue() {
      return argb & 0xFF;
   }

   public int getAlpha() {
      // The unsigned shift keeps alpha from 0 to 255; alpha 0xFF gives 255, not -1.
      return argb >>> 24;
   }
}
