/*
 * Launches the Swing and AWT calculators through their own main methods and checks, by reading
 * their text components, that results and syntax errors reach the screen. Components are found by
 * walking the showing frames' component trees, retrying because the windows appear asynchronously.
 * needsDisplay skips every test in a headless environment, and closeWindows disposes all windows
 * afterwards so one test's frames are not found by the next.
 */
package calrira.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextArea;
import java.awt.Window;

import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the interactive windows as their main methods do and enters calculations. Needs a
 * display (e.g. Xvfb with DISPLAY set); skipped when headless.
 */
public class WindowsTest {
   @Before
   public void needsDisplay() {
      // A failed assumption marks the test as skipped rather than failed.
      assumeFalse(GraphicsEnvironment.isHeadless());
   }

   @After
   public void closeWindows() {
      for (Window w : Window.getWindows())
         w.dispose();
   }

   /** The first component of the given type in the showing frames, waiting up to 10 s. */
   private static <T> T find(Class<T> type) throws InterruptedException {
      // Only frames already showing are searched; 200 rounds of 50 ms make the 10 s limit, after
      // which null is returned.
      for (int i = 0; i < 200; i++) {
         for (Frame f : Frame.getFrames()) {
            T t = f.isShowing() ? find(f, type) : null;
            if (t != null)
               return t;
         }
         Thread.sleep(50);
      }
      return null;
   }

   /**
    * Depth-first: each child is checked against the type before its own children are searched, so
    * the first match in component order wins; null when nothing matches.
    */
   private static <T> T find(Container c, Class<T> type) {
      for (Component child : c.getComponents()) {
         if (type.isInstance(child))
            return type.cast(child);
         if (child instanceof Container) {
            T t = find((Container) child, type);
            if (t != null)
               return t;
         }
      }
      return null;
   }

   /** Waits up to 30 s for the component's text to contain the given text. */
   private static void awaitText(Object textComponent, String text) throws Exception {
      String shown = "";
      for (int i = 0; i < 600 && !shown.contains(text); i++) {
         Thread.sleep(50);
         // getText is called by reflection so the same helper serves both JTextPane and the AWT
         // TextArea, which declare it in separate class hierarchies; the sleep comes before the
         // first read.
         shown = (String) textComponent.getClass().getMethod("getText").invoke(textComponent);
      }
      assertTrue(shown, shown.contains(text));
   }

   @Test
   public void swingCalculatorShowsResultsAndErrors() throws Exception {
      // "-1" is the list-mode option, so a single expression is entered with a null to text.
      SwingInteractivePanel.main(new String[] {"-1"});
      SwingInteractivePanel panel = find(SwingInteractivePanel.class);
      assertNotNull(panel);
      panel.getController().addEntry("6*7", null);
      awaitText(find(panel, JTextPane.class), "42");
      panel.getController().addEntry("2+", null);
      awaitText(find(panel, JTextPane.class), "Syntax error");
   }

   @Test
   public void awtCalculatorShowsResultsAndErrors() throws Exception {
      // The entry is given as a from/to pair; 1 mile converts to 5280 feet.
      InteractivePanel.main(new String[0]);
      InteractivePanel panel = find(InteractivePanel.class);
      assertNotNull(panel);
      panel.getController().addEntry("1 mile", "feet");
      awaitText(find(panel, TextArea.class), "5280");
      panel.getController().addEntry("2+", null);
      awaitText(find(panel, TextArea.class), "Syntax error");
   }
}
