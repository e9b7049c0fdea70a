package calrira.text;

import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * A translation function through the engine's own request and reply parsing, against the loopback
 * stand-in stubs/TranslationStub.java started as the README starts it.
 */
public class TranslationTest {

   @Test
   public void translatesThroughTheStandIn() throws Exception {
      // Uses the same Java as the test, so the single-file source launch works.
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      // Merging stderr makes the first line read the banner.
      Process stub = new ProcessBuilder(java, "stubs/TranslationStub.java", "0").redirectErrorStream(true).start();
      try {
         String banner = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8")).readLine();
         System.setProperty("calrira.translation.url", banner.substring(banner.indexOf("http://")));
         // The stand-in marks the text with the language pair and escapes ';' as "\;".
         assertEquals("[de_en] Hallo; Welt", new Calrira().parseString("de_en[\"Hallo; Welt\"]"));
      } finally {
         // Clears the property and stops the process even on failure, so later tests neither reach
         // this URL nor leave the process running.
         System.clearProperty("calrira.translation.url");
         stub.destroy();
      }
   }
}
