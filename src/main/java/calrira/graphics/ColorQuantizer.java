package calrira.graphics;

import calrira.expr.LocaleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reduces the colors of an image to a palette of at most 256, by median
 * cut: the box of colors with the widest range is split at its median until
 * there are 256 boxes, and each box's mean color becomes a palette entry.
 * Colors are given and returned in blue, green, red order, as the GIF
 * encoder uses them.
 */
public class ColorQuantizer {

   private static final int PALETTE_SIZE = 256;

   /** The sampled pixels, packed as 0xBBGGRR. */
   private final int[] pixels;

   /** Palette entries as {blue, green, red}. */
   private int[][] palette;

   private final HashMap<Integer, Integer> lookupCache = new HashMap<Integer, Integer>();

   /**
    * @param image  the image to take the colors from
    * @param sample every sample-th pixel is used (1 uses all)
    */
   public ColorQuantizer(CalriraImage image, int sample) throws LocaleException {
      // A sample below 1 is taken as 1, every pixel.
      if (sample < 1)
         sample = 1;
      int w = image.getWidth();
      int h = image.getHeight();
      // Rounds up: 10 pixels with sample 3 take indices 0, 3, 6 and 9, which is 4 = (10 + 2) / 3.
      int[] taken = new int[(w * h + sample - 1) / sample];
      int n = 0;
      for (int k = 0; k < w * h; k += sample) {
         // k walks the image row by row, so the sampling step carries over from one row to the
         // next.
         int argb = image.getPixelPacked(k % w, k / w);
         // Swaps red and blue and drops alpha: 0xFF112233 becomes 0x332211.
         taken[n++] = ((argb & 0xff) << 16) | (argb & 0xff00) | ((argb >> 16) & 0xff);
      }
      pixels = Arrays.copyOf(taken, n);
   }

   /**
    * Computes the palette and returns it as 768 bytes, three (blue, green,
    * red) per entry; unused entries are black.
    */
   public byte[] computeColorMap() {
      ArrayList<int[]> boxes = new ArrayList<int[]>();
      // An image without pixels gives no boxes, so the map stays all black and the palette empty.
      if (pixels.length > 0)
         boxes.add(pixels.clone());

      // Stops at 256 boxes, or sooner when no box can be split; unused map entries stay zero.
      while (boxes.size() < PALETTE_SIZE) {
         // Ties go to the first box and the lower channel, blue before green before red.
         int widest = -1, widestRange = 0, widestChannel = 0;
         for (int i = 0; i < boxes.size(); i++) {
            int[] box = boxes.get(i);
            // A one-pixel box cannot be split; a box of one repeated color has range 0 and is
            // never chosen either.
            if (box.length < 2)
               continue;
            for (int c = 0; c < 3; c++) {
               int range = channelRange(box, c);
               if (range > widestRange) {
                  widest = i;
                  widestRange = range;
                  widestChannel = c;
               }
            }
         }
         if (widest < 0)
            break;    // Every box holds a single color.

         int[] box = boxes.remove(widest);
         sortByChannel(box, widestChannel);
         // A box of 5 splits into 2 and 3; with at least 2 pixels both halves hold one or more, so
         // box.length is never zero below.
         int half = box.length / 2;
         boxes.add(Arrays.copyOfRange(box, 0, half));
         boxes.add(Arrays.copyOfRange(box, half, box.length));
      }

      palette = new int[boxes.size()][];
      byte[] map = new byte[PALETTE_SIZE * 3];
      for (int i = 0; i < boxes.size(); i++) {
         int[] box = boxes.get(i);
         long[] sum = new long[3];
         for (int p : box)
            for (int c = 0; c < 3; c++)
               sum[c] += channel(p, c);
         palette[i] = new int[3];
         for (int c = 0; c < 3; c++) {
            // The mean rounds down: pixels with 1 and 2 in a channel give 1.
            palette[i][c] = (int) (sum[c] / box.length);
            // The byte cast keeps the bits, so 200 reads back as -56 when taken as a signed byte.
            map[i * 3 + c] = (byte) palette[i][c];
         }
      }
      return map;
   }

   /**
    * The index of the palette entry nearest to the color.
    */
   public int lookupIndex(int blue, int green, int red) {
      // The key packs the color the same way as the sampled pixels, 0xBBGGRR.
      Integer key = Integer.valueOf((blue << 16) | (green << 8) | red);
      Integer cached = lookupCache.get(key);
      if (cached != null)
         return cached.intValue();

      int best = 0;
      int bestDistance = Integer.MAX_VALUE;
      // palette is set only by computeColorMap, which must run first; with an empty palette index
      // 0 is returned.
      for (int i = 0; i < palette.length; i++) {
         int db = blue - palette[i][0];
         int dg = green - palette[i][1];
         int dr = red - palette[i][2];
         // The largest distance, 3 * 255 * 255 = 195075, fits an int.
         int d = db * db + dg * dg + dr * dr;
         // Strict less-than: on equal distance the lower index is kept.
         if (d < bestDistance) {
            bestDistance = d;
            best = i;
         }
      }
      // Results are cached per color and never cleared.
      lookupCache.put(key, Integer.valueOf(best));
      return best;
   }

   /** Channel 0 is blue, 1 green, 2 red. */
   private static int channel(int bgr, int c) {
      // With colors packed as 0xBBGGRR, channel 0 sits at bit 16 and channel 2 at bit 0.
      return (bgr >> (16 - 8 * c)) & 0xff;
   }

   private static int channelRange(int[] box, int c) {
      // The box is never empty here, so min and max are always replaced by real values.
      int min = 255, max = 0;
      for (int p : box) {
         int v = channel(p, c);
         if (v < min) min = v;
         if (v > max) max = v;
      }
      return max - min;
   }

   private static void sortByChannel(int[] box, int c) {
      // Putting the channel in the high bits makes a plain sort order by it.
      int shift = 8 * c;
      // Rotating left by 8c moves channel c to bits 16 to 23: for red, 0x332211 becomes 0x113322.
      for (int i = 0; i < box.length; i++)
         box[i] = rotate(box[i], shift);
      // The values are 24-bit and positive, so a signed sort orders them by the top byte first.
      Arrays.sort(box);
      // A further 24 - shift bits completes a full 24-bit turn, restoring each color.
      for (int i = 0; i < box.length; i++)
         box[i] = rotate(box[i], 24 - shift);
   }

   /** Rotates the 24 color bits left by the given number of bits. */
   private static int rotate(int bgr, int bits) {
      // A count of 24 becomes 0, so a rotation by 0 or 24 leaves the value unchanged.
      bits %= 24;
      // bgr must hold only 24 bits; higher bits would be shifted into the result.
      return ((bgr << bits) | (bgr >>> (24 - bits))) & 0xffffff;
   }
}
