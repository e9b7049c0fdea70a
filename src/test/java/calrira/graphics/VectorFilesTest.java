/*
 * Builds a figure through interpreter commands and writes it to files whose extension alone
 * selects SVG, gzip-compressed SVGZ or an HTML canvas page. The files are then read back and
 * checked for expected markup fragments. Other tests check the placement and rotation of text
 * given in inches, and that both the figure and its rendered image reject fractional page counts.
 * Every interpreter call in a test shares one interpreter, so g stays bound between calls.
 */
package calrira.graphics;

import static calrira.CalriraTestSupport.assertFails;
import static org.junit.Assert.assertTrue;

import calrira.CalriraTestSupport;
import calrira.parser.Calrira;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A figure written as SVG, SVGZ and an HTML canvas page.
 */
public class VectorFilesTest {

   /**
    * JUnit creates this folder before each test and deletes it afterwards, so the written files
    * never outlive a test.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void writesTheShapesAsSvgAndHtml() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("g = new graphics");
      c.parseString("g.color[1,0,0]");
      c.parseString("g.fillRectSize[0,0,10,10]");
      c.parseString("g.color[0,0,1]");
      c.parseString("g.drawEllipseCenter[5,5,4,4]");
      c.parseString("g.line[0,0,10,10]");
      c.parseString("g.text[\"hello\", 5, 5]");
      File svg = new File(folder.getRoot(), "figure.svg");
      File svgz = new File(folder.getRoot(), "figure.svgz");
      File html = new File(folder.getRoot(), "figure.html");
      // The width and height are identical for all three writes; only the file name differs
      // between them.
      for (File f : new File[] {svg, svgz, html})
         c.parseString("g.write[\"" + f.getPath() + "\", 200, 200]");

      String s = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
      // The red from color[1,0,0] must show up as the rectangle's fill. The blue ellipse is
      // checked as a stroke because it is drawn as an outline.
      assertTrue(s, s.contains("<rect") && s.contains("fill=\"#ff0000\""));
      assertTrue(s, s.contains("<ellipse") && s.contains("stroke=\"#0000ff\""));
      assertTrue(s, s.contains("<line") && s.contains(">hello</text>") && s.trim().endsWith("</svg>"));

      // The SVGZ file is gunzipped before the check. try-with-resources closes both streams even
      // if an assertion fails.
      try (InputStream in = new GZIPInputStream(new FileInputStream(svgz))) {
         String z = new String(in.readAllBytes(), StandardCharsets.UTF_8);
         assertTrue(z, z.contains("<rect") && z.trim().endsWith("</svg>"));
      }

      String h = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
      // The HTML output is a canvas page, checked for its canvas id and a 2D-context call for each
      // shape.
      assertTrue(h, h.contains("<canvas id=\"canvas1\"") && h.contains("fillRect("));
      assertTrue(h, h.contains("arc(") && h.contains("lineTo(") && h.contains("fillText(\"hello\""));
   }

   @Test
   public void rotatesTextPlacedInInchesAboutItsAnchor() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("g = new graphics");
      c.parseString("g.text[\"hi\", 1 inch, 1 inch, 30 degrees]");
      File svg = new File(folder.getRoot(), "turned.svg");
      c.parseString("g.write[\"" + svg.getPath() + "\", 200, 200]");
      String s = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
      // (?s) lets .* span line breaks. The angle appears negated as -30.0, and the pivot
      // coordinates are matched only by their leading digits.
      assertTrue(s, s.contains("x=\"0.128in\"") && s.matches("(?s).*rotate\\(-30\\.0 12\\.3\\d* 11\\.7\\d*\\).*"));
   }

   @Test
   public void printTiledRefusesFractionalPageCounts() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("g = new graphics\ng.line[0, 0, 10, 10]");
      // The same page-count rule and message apply to both the vector figure and its raster image.
      assertFails(c, "g.printTiled[1.5, 2]", "page counts must be dimensionless integers");
      assertFails(c, "g.toImage[20, 20].printTiled[1.5, 2]", "page counts must be dimensionless integers");
   }
}
