/*
 * Drives InteractiveController without a display by handing it a RecordingView that serves both as
 * the view and as the interpreter's output manager, so echoed entries and results land in one
 * buffer. Entries are evaluated on a runner thread, so checks poll the buffer through awaitShown
 * instead of reading it at once. The tests cover the pairs mode's from/to history, recovery after
 * a syntax error in list mode, interrupting an endless loop in table mode, and command-line option
 * handling.
 */
package calrira.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.io.OutputManager;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;

/**
 * The interactive windows' controller, driven through a recording window: no display needed.
 */
public class InteractiveControllerTest {
   /** Records what the controller shows, as the Swing and AWT panels do. */
   private static class RecordingView implements InteractiveView, OutputManager {
      /**
       * A StringBuffer, whose methods are synchronized, because the runner thread appends while
       * the test thread reads it with indexOf.
       */
      final StringBuffer shown = new StringBuffer();
      /**
       * Start empty so the from field can be compared against "" before any history move sets it.
       */
      String from = "";
      String to = "";
      int width;
      public void appendInput(String t) { shown.append(t); }
      public void appendOutput(String t) { shown.append(t); }
      public void output(String s) { shown.append(s); }
      public void outputln(String s) { shown.append(s).append('\n'); }
      /**
       * The tests read only the text passed through output and outputln.
       */
      public OutputStream getRawOutputStream() { return null; }
      public void setInteractiveRunning(boolean running) { }
      public void setFromText(String t) { from = t; }
      public void setToText(String t) { to = t; }
      public void setWidth(int i) { width = i; }
      public void setHeight(int i) { }
      public void setFontSize(int i) { }
      public void setFocus() { }
      public void doLoadFile(File file) { }
      public void modeChangeRequested(int fromMode, int inputMode) { }
   }

   private final RecordingView view = new RecordingView();

   private InteractiveController start(int mode) {
      InteractiveController c = new InteractiveController(mode, view, false, null);
      // The interpreter's printing goes to the same view, so results follow their echoed input in
      // one buffer.
      c.getInterpreter().getEnvironment().setOutputManager(view);
      return c;
   }

   /** Waits up to 30 s for the runner thread to show the text. */
   private void awaitShown(String text) throws InterruptedException {
      // The loop stops as soon as the text appears; when it never does, the assertion reports the
      // whole buffer as its message.
      for (int i = 0; i < 600 && view.shown.indexOf(text) < 0; i++)
         Thread.sleep(50);
      assertTrue(view.shown.toString(), view.shown.indexOf(text) >= 0);
   }

   @Test
   public void convertModeShowsTheResult() throws Exception {
      InteractiveController c = start(InteractiveController.MODE_PAIRS);
      c.addEntry("1 mile", "feet");
      // The echo is the from text, " -> " and the to text, and 1 mile is 5280 feet; after the
      // entry is taken the from field is cleared to "".
      awaitShown("1 mile -> feet\n");
      awaitShown("5280");
      assertEquals("", view.from);

      // Stepping back restores both fields of the last entry; stepping forward again returns to
      // the blank new-entry line.
      c.previousEntry();
      assertEquals("1 mile", view.from);
      assertEquals("feet", view.to);
      c.nextEntry();
      assertEquals("", view.from);
   }

   @Test
   public void syntaxErrorShowsItsMessage() throws Exception {
      InteractiveController c = start(InteractiveController.MODE_LIST);
      c.addEntry("2+", null);
      // The failing entry is echoed and then followed by the syntax message; the next entry still
      // evaluating to 42 shows the controller goes on after the error.
      awaitShown("2+\nSyntax error");
      c.addEntry("6*7", null);
      awaitShown("42");
   }

   @Test
   public void interruptEndsTheRunningLoop() throws Exception {
      InteractiveController c = start(InteractiveController.MODE_TABLE);
      // This loop never ends by itself; waiting for its last echoed line makes sure it is running
      // before the interrupt is set.
      c.addEntry("i = 0\nwhile true\n  i = i + 1", null);
      awaitShown("i = i + 1\n");
      c.setInterrupt(true);
      // The result 55 appearing shows a later entry is evaluated after the interrupt.
      c.addEntry("6*9+1", null);
      awaitShown("55");
   }

   @Test
   public void guiOptionsAreTakenAndTheRestPassedOn() {
      InteractiveController c = start(InteractiveController.MODE_PAIRS);
      // "-width 640" sets the view's width and "-1" switches to list mode; both are consumed,
      // leaving only the file name to pass on.
      String[] rest = c.processArguments(new String[] {"-width", "640", "-1", "file.cal"});
      assertEquals(640, view.width);
      assertEquals(InteractiveController.MODE_LIST, c.getMode());
      assertArrayEquals(new String[] {"file.cal"}, rest);
   }
}
