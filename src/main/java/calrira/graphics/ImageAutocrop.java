package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.LocaleException;

/**
 * Crops away the border of an image whose pixels match the color of the
 * upper-left corner pixel (within a tolerance).
 */
public class ImageAutocrop {

   /**
    * Returns a new image and never modifies input. Tolerance is compared against the sum of
    * absolute red, green and blue differences from the corner pixel; alpha is not compared.
    * Tolerance 0 counts every pixel as different, so nothing is cropped.
    */
   public static CalriraImage autocrop(CalriraImage input, int tolerance, Environment env) throws LocaleException {
      int w = input.getWidth();
      int h = input.getHeight();

      // If we have an empty image, just return a copy of it.
      if ((w == 0) || (h == 0)) {
         return input.copy();
      }

      int left = -1;
      int right = -1;
      int top = -1;
      int bottom = -1;

      // The corner pixel defines the background. A pixel differs when its summed channel distance
      // is at least tolerance. Corner (255,255,255) against (250,255,250) gives 5+0+5 = 10, which
      // differs when tolerance is 10 or less.
      int cornerColor = input.getPixelPacked(0, 0);
      int cornerRed = GraphicsUtils.getRed(cornerColor);
      int cornerGreen = GraphicsUtils.getGreen(cornerColor);
      int cornerBlue = GraphicsUtils.getBlue(cornerColor);

      // Scan left to right.  For the first column that has a pixel different
      // from the upper-left corner pixel, set that as our left boundary.
      for (int x = 0; x < w; x++) {
         for (int y = 0; y < h; y++) {
            int color = input.getPixelPacked(x,y);
            int red = GraphicsUtils.getRed(color);
            int green = GraphicsUtils.getGreen(color);
            int blue = GraphicsUtils.getBlue(color);

            if (((Math.abs(red-cornerRed) + Math.abs(green-cornerGreen) + Math.abs(blue-cornerBlue)) >= tolerance)) {
               left = x;
               break;
            }
         }
         if (left != -1)
            break;
      }

      // Now, scan from the right->left.  For the last column that has a pixel
      // different from the upper-left corner pixel, set that as our right
      // boundary.
      if (left != -1) {
         // Stops before left so that right can never be less than left; a missing match leaves
         // right at -1.
         for (int x = w-1; x > left; x--) {
            for (int y = 0; y < h; y++) {
               int color = input.getPixelPacked(x,y);
               int red = GraphicsUtils.getRed(color);
               int green = GraphicsUtils.getGreen(color);
               int blue = GraphicsUtils.getBlue(color);
   
               if (((Math.abs(red-cornerRed) + Math.abs(green-cornerGreen) + Math.abs(blue-cornerBlue)) >= tolerance)) {
                  right = x;
                  break;
               }
            }
            if (right != -1)
               break;
         }

         // The left column may be the only one that differs.
         if (right == -1)
            right = left;

         // Now, scan from the top->bottom.  For the first row that has a pixel
         // between the left/right boundaries that is different from the
         // upper-left corner pixel, set that as our top boundary.
         for (int y = 0; y < h; y++) {
            // Only columns left..right are scanned, because pixels outside them are already known
            // to match the background.
            for (int x = left; x <= right; x++) {
               int color = input.getPixelPacked(x,y);
               int red = GraphicsUtils.getRed(color);
               int green = GraphicsUtils.getGreen(color);
               int blue = GraphicsUtils.getBlue(color);
   
               if (((Math.abs(red-cornerRed) + Math.abs(green-cornerGreen) + Math.abs(blue-cornerBlue)) >= tolerance)) {
                   top = y;
                   break;
               }
            }
            if (top != -1)
               break;
         }

         if (top != -1) {
            // Finally, scan bottom->top.  For the last row that has a pixel
            // between the left/right boundaries that is different from the
            // upper-left corner pixel, set that as our bottom boundary.
            for (int y = h-1; y > top; y--) {
               for (int x = left; x <= right; x++) {
                   int color = input.getPixelPacked(x,y);
                   int red = GraphicsUtils.getRed(color);
                   int green = GraphicsUtils.getGreen(color);
                   int blue = GraphicsUtils.getBlue(color);
   
                   if (((Math.abs(red-cornerRed) + Math.abs(green-cornerGreen) + Math.abs(blue-cornerBlue)) >= tolerance)) {
                      bottom = y;
                      break;
                   }
               }
               if (bottom != -1)
                  break;
            }

            // The top row may be the only one that differs.
            if (bottom == -1)
               bottom = top;
         }
      }

      // If no pixel differed, these are all still -1 and we wind up with a
      // 1x1 copy of the corner pixel.
      if (left == -1)
         left = 0;
      if (right == -1)
         right = 0;
      if (top == -1)
         top = 0;
      if (bottom == -1)
         bottom = 0;

      // The bounds are inclusive, so left=2, right=5 gives a width of 4.
      CalriraImage cropped = GraphicsUtils.createImage(right-left+1, bottom-top+1, false, "Autocropped " + input.getSource(), env);
      for (int y=top; y <= bottom; y++) {
         for (int x=left; x <= right; x++) {
            cropped.setPixelPacked(x-left, y-top, input.getPixelPacked(x,y));
         }
      }
      return cropped;
   }
}
