package calrira.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.CalriraTestSupport;
import calrira.parser.Calrira;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A figure drawn with new graphics and written as PNG, JPEG, GIF and BMP files, as base64 and as
 * ANSI text.
 */
public class RasterFilesTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void writesTheFigureInEachRasterFormat() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("g = new graphics");
      c.parseString("g.color[1,0,0]");
      c.parseString("g.fillRectSize[0,0,10,10]");
      c.parseString("g.color[0,0,1]");
      c.parseString("g.fillEllipseCenter[5,5,2,2]");
      // JPEG is lossy, so assertColor checks with a margin.
      for (String ext : new String[] {"png", "jpg", "gif", "bmp"}) {
         File f = new File(folder.getRoot(), "figure." + ext);
         c.parseString("g.write[\"" + f.getPath() + "\", 100, 100]");
         BufferedImage img = ImageIO.read(f);
         assertEquals(ext, 100, img.getWidth());
         // The red square fills the middle of the picture, with the blue disc at its center.
         assertColor(ext, 0xff0000, img.getRGB(20, 50));
         assertColor(ext, 0x0000ff, img.getRGB(50, 50));
      }

      // "iVBORw0KGgo" is the base64 of the PNG file signature.
      assertTrue(c.parseString("g.toBase64[\"png\", 20, 20, false]").startsWith("iVBORw0KGgo"));
      // ESC [48;2;r;g;b m sets a 24-bit background colour, here pure red.
      assertTrue(c.parseString("g.ANSI[8]").contains("\u001b[48;2;255;0;0m"));
   }

   @Test
   public void centresTheFigureLeftToRightAndPutsRealLengthsAtTheLeftEdge() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("g = new graphics");
      c.parseString("g.color[1,0,0]");
      c.parseString("g.fillRectSize[0,0,10,10]");
      File f = new File(folder.getRoot(), "figure.png");
      c.parseString("g.write[\"" + f.getPath() + "\", 400, 300]");
      BufferedImage img = ImageIO.read(f);
      // The square spans x 58-342: margins of 58 on both sides.
      assertColor("left", 0xff0000, img.getRGB(60, 150));
      // x = 345 lies past the square's right edge at 342, so the background shows.
      assertColor("right", 0xffffff, img.getRGB(345, 150));

      c.parseString("h = new graphics");
      c.parseString("h.fillRectSides[1 cm, 1 cm, 2 cm, 2 cm]");
      c.parseString("h.write[\"" + f.getPath() + "\", 200, 200]");
      assertColor("real lengths", 0x000000, ImageIO.read(f).getRGB(5, 5));
   }

   /** Each channel within a margin that JPEG's loss allows. */
   private static void assertColor(String what, int rgb, int argb) {
      // Shifts 0, 8 and 16 pick blue, green and red; the alpha byte is not checked.
      for (int shift = 0; shift <= 16; shift += 8) {
         int want = rgb >> shift & 0xff, got = argb >> shift & 0xff;
         assertTrue(what + ": " + Integer.toHexString(argb), Math.abs(want - got) < 40);
      }
   }
}
