package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.errors.ConformalityError;
import calrira.units.SimpleUnit;
import calrira.units.Unit;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * class AnimatedGifEncoder - Encodes a sequence of GIF images into a single animated GIF file.
 *
 * @see ColorQuantizer
 */

public class AnimatedGifEncoder {
   /**
    * The outer dimensions of a combined frame.
    */
   protected int width, height;

   /**
    * The color to consider transparent.
    */
   protected CalriraColor transparentColor = null;
   
   /**
    * The index into the color table of the color to consider transparent.
    */
   protected int transparentIndex;  // Index within the palette that corresponds to transparentColor.

   /**
    * Only values of zero or more are ever stored here, through setRepeat.
    */
   protected int repeat = 0;  // 0 means repeat infinite times.

   /**
    * Stored in hundredths of a second, as the GIF format requires.
    */
   protected int delay = 0;  // Frame delay in hundredths.

   protected boolean started = false;  // Is animation started?

   protected OutputStream out;        // A stream to write the output to.

   protected int colorDepth;      // Number of bit planes (that is, bits per pixel in image).

   /**
    * The palette of colors for all the frames.
    */
   protected byte[] colorTable;

   /**
    * Marks which of the 256 palette slots the current frame actually uses.
    */
   protected boolean[] usedEntry = new boolean[256]; // active palette entries

   /**
    * The GIF size field encodes 2^(palSize+1) entries, so 7 means 256.
    */
   protected int palSize = 7;  // color table size (bits-1)

   protected int dispose = -1; // disposal code (-1 = use default)

   protected boolean closeStream = true; // close stream when finished

   protected boolean firstFrame = true;

   /**
    * Cleared only by the constructor. setSize sets it on every accepted call.
    */
   protected boolean sizeSet = false; // if false, get size from first frame
   
   protected int sample = 1; // default sample interval for quantizer

   private Unit resolution = null;   // The resolution to use when creating a single frame.


   public AnimatedGifEncoder(int width, int height, Unit defaultResolution) {
      this.resolution = defaultResolution;
      setSize(width, height);
   }


   /**
    * Creates a new GIFEncoder with the specified width and height.
    */
   public AnimatedGifEncoder(int width, int height) {
      setSize(width, height);
   }
   
   /**
    * Sets the delay time between frames for subsequent frames.
    */
   public void setDelay(int ms) {
      // Converts milliseconds to hundredths of a second. For example, 250 ms becomes 25.
      delay = Math.round(ms / 10.0f);
   }
   
   /**
    * Sets the GIF frame disposal code for subsequent frames.
    * Default is 0 if no transparent color has been set,
    * otherwise 2.
    */
   public void setDisposal(int code) {
      // Negative codes are ignored, which keeps the default of -1.
      if (code >= 0) {
         dispose = code;
      }
   }
   
   /**
    * Sets the number of times the set of GIF frames
    * should be played.  Default is 0, which means play
    * indefinitely.  Must be invoked before the first image is
    * added.
    */
   public void setRepeat(int iter) {
      if (iter >= 0) {
         repeat = iter;
      }
   }
   
   /**
    * Sets the transparent color for subsequent frames.
    */
   public void setTransparentColor(CalriraColor c) {
      transparentColor = c;
   }

   /**
    * Adds the image created from the given expression to the GIF animation.
    */
   public boolean addFrame(GraphicsExpression expr, Environment env) throws LocaleException, ExpressionException3 {
      try {
         // Each frame is rendered at the width and height of the GIF, using the stored resolution.
         writeFrame(GraphicsUtils.renderImage(expr, new FrameArguments(null, null,
                                                                       SimpleUnit.of(width),
                                                                       SimpleUnit.of(height),
                                                                       resolution, false),
                                              "AnimatedGIFEncoder",
                                              env));
         return true;
      } catch (ConformalityError e) {
         System.err.println("AnimatedGIFEncoder.addFrame:  Unexpected NotAnIntegerException");
         return false;
      }
   }

   /**
    * Adds the supplied CalriraImage as the next frame of a GIF animation.  The width and
    * height must be the same as for the GIF.
    */
   public boolean writeFrame(CalriraImage im) throws LocaleException {
      // Frames are rejected until start or startFile has succeeded.
      if ((im == null) || !started) {
         return false;
      }

      boolean ok = true;
      try {
         if (!sizeSet) { // use first frame's size
            setSize(im.getWidth(), im.getHeight());
         }

         byte[] pixels = getPixelIndices(im); 

         // Only the first frame writes the screen descriptor, the global table and the loop
         // extension. Later frames carry local tables.
         if (firstFrame) {
            writeLogicalScreenDescriptor(); // logical screen descriptor
            writeColorTable(); // global color table
            // Always true, because repeat is never negative, so the loop extension is always
            // written.
            if (repeat >= 0) {   // use NS app extension to indicate reps
               writeNetscapeExtension();
            }
         }

         writeGraphicControlExtension(); // write graphic control extension
         writeImageDescriptor(); // image descriptor
         if (!firstFrame) {
            writeColorTable(); // local color table
         }
         writePixels(pixels); // encode and write pixel data
         // Cleared after the first successful write, which freezes the size through setSize.
         firstFrame = false;
      } catch (IOException e) {
         ok = false;
      }

      return ok;
   }

   /**
    * Completes the GIF encoding.
    */
   public boolean finish() {
      if (!started) return false;
      boolean ok = true;
      started = false;
      try {
         // 0x3b is the GIF trailer byte. The state is reset afterwards even if writing it failed.
         out.write(0x3b); // gif trailer
         out.flush();
         if (closeStream) {
            out.close();
         }
      } catch (IOException e) {
         ok = false;
      }

      // reset for subsequent use
      transparentIndex = 0;
      out = null;
      colorTable = null;
      // Cleared so that a later start on a caller's stream will not close that stream.
      closeStream = false;
      firstFrame = true;

      return ok;
   }
   
   /**
    * Sets frame rate in frames per second.  Equivalent to
    * setDelay(1000/fps).
    */
   public void setFrameRate(float fps) {
      // Converts frames per second to a delay in hundredths of a second. For example, 30 fps gives
      // 100/30, which rounds to 3. Zero is ignored to avoid dividing by zero.
      if (fps != 0) {
         delay = Math.round(100 / fps);
      }
   }

   /**
    * Sets quality of color quantization (conversion of images
    * to the maximum 256 colors allowed by the GIF specification).
    * Lower values (minimum = 1) produce better colors,
    * but slow processing.  1 is the default.
    */
   public void setSampleFactor(int quality) {
      // Values below 1 are clamped up to 1.
      if (quality < 1) {
         quality = 1;
      }
      sample = quality;
   }
   
   /**
    * Sets the size of the animated GIF.  This is the outer size of the
    * total animated GIF.
    */
   public void setSize(int width, int height) {
      // The size cannot change once a frame has been written.
      if (started && !firstFrame) {
         return;
      }

      this.width = width;
      this.height = height;

      // Sizes that are not positive fall back to 320 by 240.
      if (this.width < 1) {
         this.width = 320;
      }

      if (this.height < 1) {
         this.height = 240;
      }

      sizeSet = true;
   }

   /**
    * Prepares the animated GIF encoder for processing frames.  The frames
    * are ultimately sent out to the OutputStream supplied as an argument.
    */ 
   public boolean start(OutputStream os) {
      if (os == null) {
         return false;
      }

      boolean ok = true;
      // A caller-supplied stream is not closed by finish.
      closeStream = false;

      out = os;
      try {
         writeString("GIF89a"); // header
      } catch (IOException e) {
         ok = false;
      }

      started = ok;
      return ok;
   }

   /**
    * Prepares the animated GIF encoder for processing frames.  The frames
    * are ultimately sent out to the supplied file name.
    */ 
   public boolean startFile(String fileName) {
      boolean ok;

      try {
         out = new BufferedOutputStream(new FileOutputStream(fileName));
         ok = start(out);
         // Set after start, which resets the flag, so that the file this encoder opened is closed
         // by finish.
         closeStream = true;
      } catch (IOException e) {
         ok = false;
      }

      return (started = ok);
   }

   /**
    * Extracts image pixels into byte array "pixels"
    */ 
   protected byte[] getPixelIndices(CalriraImage im) throws LocaleException {
      int w = im.getWidth();
      int h = im.getHeight();

      // 8-bit color map (256 colors)

      // Compute:  color map, usedEntry/palSize.  Also compute pixel indices of each entry in the color map referenced by pixelIndices and return.

      ColorQuantizer nq = new ColorQuantizer(im, sample);
      colorTable = nq.computeColorMap();

      // Let's convert the table to RGB to allow it to be written to the file later.

      for (int i = 0; i < colorTable.length; i+= 3) {
         byte temp = colorTable[i];
         colorTable[i] = colorTable[i + 2];
         colorTable[i + 2] = temp;

         usedEntry[i / 3] = false;
      }

      // remap pixels to nearest entry's indexes.

      byte[] pixelIndices = new byte[w * h];

      int k = 0;  // Index within pixelIndices.
      
      for (int j = 0; j < h; j++) {
         for (int i = 0; i < w; i++) {
            int pixel = im.getPixelPacked(i, j);

            // The low byte of each packed pixel is passed as the first component.
            int rb = pixel & 0xff;
            int gb = (pixel >> 8) & 0xff;
            int bb = (pixel >> 16) & 0xff;

            int index = nq.lookupIndex(rb, gb, bb);

            // The index must stay below 256, because it is stored in a byte and indexes usedEntry.
            usedEntry[index] = true;
            pixelIndices[k++] = (byte) index;
         }
      }

      colorDepth = 8;
      palSize = 7;

      // get closest match to transparent color if specified
      if (transparentColor != null) {
         transparentIndex = findColorIndex(transparentColor);
      }

      return pixelIndices;
   }

   protected int findColorIndex(CalriraColor c) {
      if (colorTable == null) {
         return -1;
      }

      int r = c.getRed();
      int g = c.getGreen();
      int b = c.getBlue();

      int minPos = 0;
      int dmin = 256 * 256 * 256;
      int len = colorTable.length;
      // The two inner i++ steps plus the loop increment advance i by 3 per entry. When i sits at
      // the third byte, i/3 is the entry number; for example, i=2 gives 0.
      for (int i = 0; i < len; i++) {
         int dr = r - (colorTable[i++] & 0xff);
         int dg = g - (colorTable[i++] & 0xff);
         int db = b - (colorTable[i] & 0xff);   // Leave i++ to loop increment

         int d = dr * dr + dg * dg + db * db;
         int index = i / 3;
         // Only palette slots used by the current frame are considered. If none is used, 0 is
         // returned.
         if (usedEntry[index] && (d < dmin)) {
            dmin = d;
            minPos = index;
         }
      }

      return minPos;
   }

   /**
    * Writes Graphic Control Extension
    */
   protected void writeGraphicControlExtension() throws IOException {
      out.write(0x21); // extension introducer
      out.write(0xf9); // GCE label
      out.write(4); // data block size

      int transp, disp;
      if (transparentColor == null) {
         transp = 0;
         disp = 0; // dispose = no action
      } else {
         transp = 1;
         // A transparent color defaults to disposal 2, unless setDisposal overrides it.
         disp = 2; // force clear if using transparent color
      }

      if (dispose >= 0) {
         disp = dispose & 7; // user override
      }
      // The disposal code occupies bits 2 to 4 of the packed byte.
      disp <<= 2;

      // packed fields
      out.write( 0 | // 1:3 reserved
                 disp | // 4:6 disposal
                 0 | // 7   user input - 0 = none
                 transp); // 8   transparency flag

      writeShort(delay); // delay x 1/100 sec
      out.write(transparentIndex); // transparent color index
      out.write(0); // block terminator
   }

   /**
   * Writes Image Descriptor
   */
   protected void writeImageDescriptor() throws IOException {
      out.write(0x2c); // image separator
      writeShort(0); // image position x,y = 0,0
      writeShort(0);
      // writeShort is little-endian, so 320 is written as 0x40 followed by 0x01.
      writeShort(width); // image size
      writeShort(height);
      // packed fields
      if (firstFrame) {
         // no LCT  - GCT is used for first (or only) frame
         out.write(0); 
      } else {
         // specify normal LCT
         out.write(0x80 |            // 1 local color table  1=yes
                   0 |               // 2 interlace - 0=no
                   0 |               // 3 sorted - 0=no
                   0 |               // 4-5 reserved
                   palSize);         // 6-8 size of color table
      }
   }

   /**
    * Writes Logical Screen Descriptor
    */
   protected void writeLogicalScreenDescriptor() throws IOException {
      // logical screen size
      writeShort(width);
      writeShort(height);
      // packed fields
      out.write((0x80 | // 1   : global color table flag = 1 (gct used)
                 0x70 | // 2-4 : color resolution = 7
                 0x00 | // 5   : gct sort flag = 0
                 palSize)); // 6-8 : gct size

      out.write(0); // background color index
      out.write(0); // pixel aspect ratio - assume 1:1
   }

   /**
   * Writes Netscape application extension to define
   * repeat count.
   */
   protected void writeNetscapeExtension() throws IOException {
      out.write(0x21); // extension introducer
      out.write(0xff); // app extension label
      out.write(11); // block size
      writeString("NETSCAPE2.0"); // app id + auth code
      out.write(3); // sub-block size
      out.write(1); // loop sub-block id
      writeShort(repeat); // loop count (extra iterations, 0=repeat forever)
      out.write(0); // block terminator
   }

   /**
    * Writes color table
    */
   protected void writeColorTable() throws IOException {
      out.write(colorTable, 0, colorTable.length);
      // Pads the table with zeros to exactly 768 bytes, which is 256 entries of 3 bytes and
      // matches palSize 7.
      int n = (3 * 256) - colorTable.length;
      for (int i = 0; i < n; i++) {
         out.write(0);
      }
   }

   /**
    * Encodes and writes pixel data
    */
   protected void writePixels(byte[] pixels) throws IOException {
      LzwEncoder encoder = new LzwEncoder(width, height, pixels, colorDepth);
      encoder.encode(out);
   }

   /**
    * Write 16-bit value to output stream, LSB first
    */
   protected void writeShort(int value) throws IOException {
      out.write(value & 0xff);
      out.write((value >> 8) & 0xff);
   }

   /**
    * Writes string to output stream
    */
   protected void writeString(String s) throws IOException {
      for (int i = 0; i < s.length(); i++) {
         // Each char is truncated to its low byte. This is used only for the fixed ASCII header
         // and identifier.
         out.write((byte) s.charAt(i));
      }
   }

} // class AnimatedGIFEncoder
