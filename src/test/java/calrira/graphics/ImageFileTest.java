/*
 * Writes a 40 by 20 opaque blue PNG with ImageIO and loads it into the interpreter by file URI.
 * One pixel is read, set to red and read again, then the image is written back. The test checks
 * the written pixels and the height of a half-size copy.
 */
package calrira.graphics;

import static org.junit.Assert.assertEquals;

import calrira.CalriraTestSupport;
import calrira.parser.Calrira;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An image read from a file, changed pixel by pixel, resized and written again.
 */
public class ImageFileTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void readsChangesAndWritesAnImage() throws Exception {
      File in = new File(folder.getRoot(), "in.png");
      BufferedImage start = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
      // 0xff0000ff is opaque blue in ARGB.
      for (int y = 0; y < 20; y++)
         for (int x = 0; x < 40; x++)
            start.setRGB(x, y, 0xff0000ff);
      ImageIO.write(start, "png", in);

      Calrira c = CalriraTestSupport.newCalrira();
      // The image is opened by file URI, while write below takes a plain path.
      c.parseString("i = new image[\"" + in.toURI() + "\"]");
      assertEquals("40", c.parseString("i.getWidth[]"));
      // Channels come back as red, green, blue and alpha from 0 to 1, so opaque blue is [0, 0, 1,
      // 1].
      assertEquals("[0, 0, 1, 1]", c.parseString("i.getPixel[3, 4]"));
      c.parseString("i.setPixel[3, 4, 1, 0, 0]");
      assertEquals("[1, 0, 0, 1]", c.parseString("i.getPixel[3, 4]"));

      File out = new File(folder.getRoot(), "out.png");
      c.parseString("i.write[\"" + out.getPath() + "\"]");
      BufferedImage written = ImageIO.read(out);
      // The pixel set through the interpreter comes back opaque red, while 5, 5 keeps the original
      // blue.
      assertEquals(0xffff0000, written.getRGB(3, 4));
      assertEquals(0xff0000ff, written.getRGB(5, 5));

      File small = new File(folder.getRoot(), "small.png");
      // Halving 40 by 20 gives 20 by 10, and the test checks the height.
      c.parseString("j = i.resize[20, 10]");
      c.parseString("j.write[\"" + small.getPath() + "\"]");
      assertEquals(10, ImageIO.read(small).getHeight());
   }
}
