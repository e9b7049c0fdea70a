/*
 * Runs the Calrira interpreter end to end: unit conversions, variables and functions kept between
 * parseString calls on the shared instance c, printed output captured by swapping the
 * environment's output manager, files included through the include path and through the console
 * main's -I option, and recovery after errors. A TemporaryFolder rule supplies the files each test
 * writes and removes them afterwards.
 */
package calrira.parser;

import static calrira.CalriraTestSupport.assertFails;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.io.OutputManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalriraTest {
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   private final Calrira c = newCalrira();

   /** What the program prints, one line a call. */
   private String printed(String program) throws Exception {
      final StringBuilder out = new StringBuilder();
      // This manager replaces the environment's output for the rest of the test; println goes
      // through outputln, so each printed value ends with a newline.
      c.getEnvironment().setOutputManager(new OutputManager() {
         public void output(String val) { out.append(val); }
         public void outputln(String line) { out.append(line).append('\n'); }
         public OutputStream getRawOutputStream() { return null; }
      });
      c.parseString(program);
      return out.toString();
   }

   @Test
   public void convertsBetweenUnits() throws Exception {
      // 3 feet is 3 × 0.3048 = 0.9144 m, kept as the exact fraction 1143/1250.
      assertEquals("1143/1250", c.parseString("3 feet -> meters"));
      assertEquals("36", c.parseString("1 yard -> inches"));
   }

   @Test
   public void keepsVariablesBetweenInputs() throws Exception {
      c.parseString("x = 5 m");
      // The result keeps its unit and names its dimension.
      assertEquals("10 m (length)", c.parseString("x * 2"));
   }

   @Test
   public void callsAFunctionItDefined() throws Exception {
      c.parseString("f[a] := a^2 + 1");
      assertEquals("10", c.parseString("f[3]"));
   }

   @Test
   public void loopPrintsEachPass() throws Exception {
      assertEquals("1\n4\n9\n", printed("for n = 1 to 3\n  println[n^2]"));
   }

   @Test
   public void usesAnotherFile() throws Exception {
      File lib = folder.newFile("lib.cal");
      Files.writeString(lib.toPath(), "triple[x] := 3 x\n");
      // Appending the temporary folder to the search path lets "use lib.cal" find the file by name
      // alone.
      c.getEnvironment().getIncludeManager().appendPath(folder.getRoot().getPath());
      assertEquals("6\n", printed("use lib.cal\nprintln[triple[2]]"));
   }

   @Test
   public void programFileUsesAFileFromTheSearchPath() throws Exception {
      File lib = folder.newFolder("lib");
      Files.writeString(new File(lib, "geom.cal").toPath(), "triple[x] := 3 x\n");
      File prog = folder.newFile("prog.cal");
      Files.writeString(prog.toPath(), "use geom.cal\nprintln[triple[5]]\n");
      // -I adds the library folder to the search path, while the program itself lives outside it.
      assertEquals("15\n", console("-I", lib.getPath(), prog.getPath()));
   }

   @Test
   public void realWithATrailingPointEndsTheInput() throws Exception {
      // A number ending in a decimal point at the very end of the input still parses, and results
      // show the trailing point.
      assertEquals("5.", c.parseString("x = 5."));
      assertEquals("4.", c.parseString("3. + 1"));
   }

   @Test
   public void goesOnAfterAnError() throws Exception {
      // An unknown unit prints a warning instead of failing; the next lines show that a dimension
      // mismatch fails and that evaluation works afterwards.
      assertEquals("Warning: undefined symbol \"blorgs\".\n", printed("10 blorgs"));
      assertFails(c, "3 m + 2 s", "different dimensions");
      assertEquals("2", c.parseString("1 + 1"));
   }

   @Test
   public void consoleRunsEachProgramFile() throws Exception {
      File bad = folder.newFile("bad.cal");
      Files.writeString(bad.toPath(), "2 +* 3\n");
      File good = folder.newFile("good.cal");
      Files.writeString(good.toPath(), "println[2 ft -> inches]\n");
      // The bad file's syntax error is printed with its URL, and the console still runs the next
      // file, which prints 24 for 2 ft in inches.
      assertEquals("Syntax error: *, line 1, near column 4 in " + bad.toURI().toURL() + "\n24\n",
         console(bad.getPath(), good.getPath()));
   }

   /** What the console start prints for these arguments. */
   private static String console(String... args) throws Exception {
      // Calrira.main writes to System.out, so output is redirected into a buffer and restored in
      // finally even when main throws.
      PrintStream saved = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setOut(new PrintStream(out, true, "UTF-8"));
      try {
         Calrira.main(args);
      } finally {
         System.setOut(saved);
      }
      // Carriage returns are removed so the expected text matches where lines end with CR LF.
      return out.toString("UTF-8").replace("\r", "");
   }
}
