/*
 * Builds the body of the AWT calculator window: a read-only output area above a row of symbol
 * buttons and mode-dependent input fields with a Go button. The constructor makes an
 * InteractiveController first, registers this panel as the interpreter's output manager, and lays
 * out fields for the controller's mode. Enter, Go or Ctrl-Enter sends the From and To text to the
 * controller, and arrow keys walk its history. Mode changes are queued on the event thread, and
 * Programming mode swaps the whole panel for a ProgrammingPanel made on first use. main wires up
 * the frame, menu bar and input dialog, then lets the controller read the command line before the
 * frame is sized and shown.
 */
package calrira.gui;

import calrira.io.OutputManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;

/**
 * The AWT interactive interface: an output area, mode-dependent input
 * fields and symbol buttons.  The interpreter and history are handled by
 * {@link InteractiveController}; {@link AwtMenuBar} drives this panel.
 */
public class InteractivePanel extends Panel
    implements InteractiveView, OutputManager, ActiveFieldProvider {
  private TextArea outputArea;
  private TextField inputField;
  private TextArea multiLineField;
  private TextField toField;
  // The field read as "From:" input: inputField, or multiLineField in mode 3.
  private TextComponent activeField;
  // The field the symbol buttons insert into.
  private TextComponent lastFocusedField;

  private Panel mainPanel;
  private Panel southPanel;
  private Panel fieldPanel;
  private Button goButton;

  private InteractiveController controller;
  private ProgrammingPanel programmingPanel;
  private AwtMenuBar menuBar;
  private Frame frame;

  private FontSelectorDialog fontDialog;
  private FileDialog fileDialog;

  /**
   * Default frame size in pixels; main reads these only after the controller has processed the
   * arguments, so any setWidth or setHeight call made during that step takes effect.
   */
  private int width = 500;
  private int height = 400;

  /**
   * The frame must be given here, since the programming panel shown in
   * Programming mode sets its title.
   */
  public InteractivePanel(Frame frame, int initialMode) {
    this.frame = frame;
    menuBar = null;
    programmingPanel = null;
    // The controller must exist before buildLayout, which reads its mode.
    controller = new InteractiveController(initialMode, this, false, null);
    // Interpreter output now lands in outputArea through output and outputln.
    controller.getInterpreter().getEnvironment().setOutputManager(this);
    controller.getInterpreter().getEnvironment().getGraphicsViewFactory().setDefaultViewName(
        "ScalingTranslatingCanvasFrame");
    buildLayout();
  }

  private void buildLayout() {
    setLayout(new BorderLayout());
    mainPanel = new Panel(new BorderLayout());

    outputArea = new TextArea("Calrira\n" +
                              "Enter calculations in the text fields at bottom.\n" +
                              "Use up/down arrows to repeat/modify previous calculations.\n",
                              20, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
    outputArea.setEditable(false);
    outputArea.setBackground(Color.black);
    outputArea.setForeground(Color.white);
    outputArea.setFont(new Font("SansSerif", Font.PLAIN, 14));
    mainPanel.add(outputArea, BorderLayout.CENTER);

    inputField = new TextField();
    toField = new TextField();
    multiLineField = new TextArea("", 4, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
    // Until a mode is laid out, both the field read as From text and the symbol-button target are
    // the one-line field.
    activeField = inputField;
    lastFocusedField = inputField;

    ActionListener enterListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The To field's text is sent in every mode; outside mode 0 that field is not on screen,
        // and switching to mode 0 empties it.
        controller.addEntry(getFromText(), toField.getText());
      }
    };
    inputField.addActionListener(enterListener);
    toField.addActionListener(enterListener);

    goButton = new Button("Go");
    goButton.addActionListener(enterListener);

    // Up and down recall history in the one-line fields; in the multi-line field they need Ctrl,
    // and Ctrl-Enter submits.
    KeyAdapter historyKeys = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        boolean multi = (e.getSource() == multiLineField);
        // Without Ctrl, keys in the multi-line field are left alone, so arrows move the caret and
        // Enter inserts a newline.
        if (multi && !e.isControlDown())
          return;

        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) {
          controller.previousEntry();
          // Consumed so the field does not also act on the key.
          e.consume();
        } else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN) {
          controller.nextEntry();
          e.consume();
        } else if (multi && keyCode == KeyEvent.VK_ENTER) {
          controller.addEntry(getFromText(), toField.getText());
          e.consume();
        }
      }
    };

    FocusAdapter focusTracker = new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        // All three fields report here, so symbol buttons insert into whichever field was focused
        // last, including the To field.
        lastFocusedField = (TextComponent) fe.getSource();
      }
    };

    TextComponent[] fields = { inputField, toField, multiLineField };
    for (int i = 0; i < fields.length; i++) {
      fields[i].addKeyListener(historyKeys);
      fields[i].addFocusListener(focusTracker);
    }

    southPanel = new Panel(new BorderLayout());
    southPanel.add(new SymbolButtonPanel(this, frame), BorderLayout.NORTH);
    fieldPanel = new Panel(new BorderLayout());
    southPanel.add(fieldPanel, BorderLayout.CENTER);
    mainPanel.add(southPanel, BorderLayout.SOUTH);

    add(mainPanel, BorderLayout.CENTER);
    layoutForMode(controller.getMode());
  }

  /**
   * Lays out the input fields for mode 0 (From/To), 1 (one line) or 3
   * (multi-line).
   */
  private void layoutForMode(int mode) {
    // Emptied first because each mode adds its own arrangement; the Go button is added again below
    // for the same reason.
    fieldPanel.removeAll();

    if (mode == MODE_CONVERT) {
      Panel labels = new Panel(new GridLayout(2, 1));
      labels.add(new Label("From:"));
      labels.add(new Label("To:"));
      Panel inputs = new Panel(new GridLayout(2, 1));
      inputs.add(inputField);
      inputs.add(toField);
      fieldPanel.add(labels, BorderLayout.WEST);
      fieldPanel.add(inputs, BorderLayout.CENTER);
    } else if (mode == MODE_MULTI_LINE) {
      fieldPanel.add(multiLineField, BorderLayout.CENTER);
    } else {
      fieldPanel.add(inputField, BorderLayout.CENTER);
    }

    fieldPanel.add(goButton, BorderLayout.EAST);
    // Mode 3 reads the multi-line field and every other mode reads the one-line field; the
    // symbol-button target resets to that field too.
    activeField = (mode == MODE_MULTI_LINE) ? (TextComponent) multiLineField : inputField;
    lastFocusedField = activeField;
    validate();
  }

  public void modeChangeRequested(final int fromMode, final int inputMode)
      throws GuiNotImplementedException {
    // Queued on the event thread, as in the Swing panel, so a change requested while the
    // command-line options are read happens after the program arguments are known.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        // Runs later on the event thread, using the fromMode and inputMode captured when the
        // change was requested.
        if (inputMode == MODE_PROGRAMMING) {
          // Programming mode replaces the whole interactive panel.
          removeAll();
          add(getProgrammingPanel(), BorderLayout.CENTER);
          programmingPanel.setTitle();
          programmingPanel.setFocus();
        } else {
          // Leaving Programming mode first puts mainPanel back, since entering that mode removed
          // everything.
          if (fromMode == MODE_PROGRAMMING) {
            removeAll();
            add(mainPanel, BorderLayout.CENTER);
          }

          layoutForMode(inputMode);
          if (inputMode == MODE_CONVERT)
            toField.setText("");
          frame.setTitle("Calrira");
          setFocus();
        }

        // Skipped until setMenuBar has been called.
        if (menuBar != null)
          menuBar.updateForMode(inputMode);
        validate();
      }
    });
  }

  public InteractiveController getController() {
    return controller;
  }

  public int getMode() {
    return controller.getMode();
  }

  public ProgrammingPanel getProgrammingPanel() {
    // Created lazily, with the arguments left over after the GUI options.
    if (programmingPanel == null) {
      // Built on first request, so it gets the program arguments the controller holds at that
      // moment, and the menu bar if one is already set.
      programmingPanel = new ProgrammingPanel(frame, controller.getProgramArgs());
      programmingPanel.setMenuBar(menuBar);
    }
    return programmingPanel;
  }

  public void setMenuBar(AwtMenuBar mb) {
    menuBar = mb;
    // Keeps a programming panel made before the menu bar in step with it.
    if (programmingPanel != null)
      programmingPanel.setMenuBar(mb);
  }

  public TextComponent getActiveField() {
    // Returns the last focused field, which may be the To field rather than the field read as From
    // text.
    return lastFocusedField;
  }

  public void useFile() {
    File f = chooseFile("Use File", FileDialog.LOAD);
    if (f != null)
      controller.loadFile(f);
  }

  public void saveHistory() {
    File f = chooseFile("Save History", FileDialog.SAVE);
    if (f != null)
      controller.writeFile(f);
  }

  /**
   * Shows the shared file dialog, starting in the working directory the
   * first time; returns null if it was cancelled.
   */
  private File chooseFile(String title, int mode) {
    if (fileDialog == null) {
      fileDialog = new FileDialog(frame);
      // Only on first creation; later calls keep whatever directory the dialog then holds.
      fileDialog.setDirectory(System.getProperty("user.dir"));
    }

    fileDialog.setTitle(title);
    fileDialog.setMode(mode);
    // AWT file dialogs are modal, so this blocks until the user picks a file or cancels.
    fileDialog.setVisible(true);
    setFocus();

    // A cancelled dialog leaves getFile null.
    if (fileDialog.getFile() == null)
      return null;
    return new File(fileDialog.getDirectory(), fileDialog.getFile());
  }

  public void selectFont() {
    // Created once, starting from the output area's current font; later calls reuse it.
    if (fontDialog == null)
      fontDialog = new FontSelectorDialog(frame, outputArea.getFont());

    fontDialog.showCentered();
    applyFont(fontDialog.getFont());
  }

  public void fontSizeChange(int amount) {
    // For example, a size of 14 with an amount of -20 gives max(1, -6) = 1 point; the font name
    // and style are kept.
    Font f = outputArea.getFont();
    // Never smaller than 1 point.
    applyFont(new Font(f.getName(), f.getStyle(), Math.max(1, f.getSize() + amount)));
  }

  public void setFontSize(int size) {
    // Unlike fontSizeChange, this resets the face to plain SansSerif.
    applyFont(new Font("SansSerif", Font.PLAIN, size));
  }

  /**
   * Applies the font to the output and input areas; null (a cancelled
   * dialog) changes nothing.
   */
  private void applyFont(Font f) {
    if (f != null) {
      outputArea.setFont(f);
      inputField.setFont(f);
      toField.setFont(f);
      multiLineField.setFont(f);
      validate();
    }
    // Focus returns to the active field even when nothing changed.
    setFocus();
  }

  public void clearOutput() {
    outputArea.setText("");
  }

  public void appendInput(String t) {
    appendText(t);
  }

  public void appendOutput(String t) {
    appendText(t);
  }

  public void output(String s) {
    appendText(s);
  }

  public void outputln(String s) {
    appendText(s + "\n");
  }

  public OutputStream getRawOutputStream() {
    return null;
  }

  private void appendText(String s) {
    outputArea.append(s);
    // Keep the end of the text in view.
    outputArea.setCaretPosition(outputArea.getText().length());
  }

  public void setInteractiveRunning(boolean running) {
    // Interrupt in the menu is enabled only while a calculation runs, and only once a menu bar is
    // attached.
    if (menuBar != null)
      menuBar.setInterruptEnabled(running);
  }

  public String getFromText() {
    // Reads the mode's From field, not the last focused one.
    return activeField.getText();
  }

  public void setFromText(String t) {
    activeField.setText(t);
    // The caret goes to the end, so a recalled entry can be extended directly.
    activeField.setCaretPosition(t.length());
  }

  public void setToText(String t) {
    toField.setText(t);
    toField.setCaretPosition(t.length());
  }

  public void setWidth(int i) {
    width = i;
  }

  public void setHeight(int i) {
    height = i;
  }

  public void setFocus() {
    activeField.requestFocus();
  }

  public void doLoadFile(File file) {
    getProgrammingPanel().doLoadFile(file);
  }

  /**
   * Starts the AWT interactive window.  GUI options such as -width, -1 or
   * -open FILE are handled by the controller.
   */
  public static void main(String[] args) {
    Frame f = new Frame("Calrira");
    f.setLayout(new BorderLayout());

    // The window opens in mode 0, From/To conversion, unless the arguments change it.
    final InteractivePanel panel = new InteractivePanel(f, MODE_CONVERT);
    AwtMenuBar mb = new AwtMenuBar(f, panel, true);
    panel.setMenuBar(mb);
    f.setMenuBar(mb);
    panel.getController().getInterpreter().getEnvironment().setInputManager(new AwtInputDialog(f));
    f.add(panel, BorderLayout.CENTER);

    // Done after the menu bar, input manager and panel are attached; a mode change it asks for is
    // queued on the event thread and applied once events run.
    panel.getController().processArguments(args);

    ComponentUtils.enableLocationByPlatform(f);
    // Read after processArguments, so sizes set through setWidth and setHeight during it apply.
    f.setSize(panel.width, panel.height);
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window ends the whole program.
        System.exit(0);
      }

      public void windowOpened(WindowEvent e) {
        panel.setFocus();
      }
    });

    // The icon is optional.
    URL iconURL = panel.getClass().getResource("/data/icon.gif");
    // The icon resource, toolkit and image are each checked, and any missing one just leaves the
    // default icon.
    if (iconURL != null) {
      Toolkit toolkit = f.getToolkit();
      if (toolkit != null) {
        Image i = toolkit.getImage(iconURL);
        if (i != null)
          f.setIconImage(i);
      }
    }

    f.setVisible(true);
  }
}
