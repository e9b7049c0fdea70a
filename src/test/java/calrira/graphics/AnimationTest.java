/*
 * Draws two graphics, a disc in the default color and a red square, and adds them as frames of a
 * 0.2 s animation. The animation is written as a 64 by 64 GIF in a temporary folder. ImageIO then
 * reads the file back to count the frames and to sample the second frame.
 */
package calrira.graphics;

import static org.junit.Assert.assertEquals;

import calrira.CalriraTestSupport;
import calrira.parser.Calrira;

import java.io.File;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An animation of two drawings written as an animated GIF.
 */
public class AnimationTest {

   /**
    * TemporaryFolder creates the folder before each test and deletes it afterward.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void writesAnAnimatedGif() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("g1 = new graphics");
      c.parseString("g1.fillEllipseCenter[0,0,1,1]");
      c.parseString("g2 = new graphics");
      c.parseString("g2.color[1,0,0]");
      c.parseString("g2.fillRectCenter[0,0,1,1]");
      c.parseString("a = new Animation[0.2 s]");
      c.parseString("a.add[g1]");
      c.parseString("a.add[g2]");
      File gif = new File(folder.getRoot(), "anim.gif");
      c.parseString("a.write[\"" + gif.getPath() + "\", 64, 64]");

      // Takes the first installed GIF reader; next throws if there is none.
      ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
      reader.setInput(ImageIO.createImageInputStream(gif));
      // With true, getNumImages searches the whole stream, so it returns a frame count even when
      // the file does not state one.
      assertEquals(2, reader.getNumImages(true));
      assertEquals(64, reader.read(1).getWidth());
      // The second frame is the red square.
      assertEquals(0xffff0000, reader.read(1).getRGB(32, 32));
   }
}
