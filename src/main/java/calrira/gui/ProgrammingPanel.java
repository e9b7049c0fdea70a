/*
 * Provides an AWT editor panel in which a Calrira program is typed, loaded from a file or saved to
 * one, and then run on a background thread. Run creates a thread whose run method builds a fresh
 * interpreter, connects the dialog-based input and the threaded output panel to it, and parses the
 * text area's contents. Stop kills that thread. The fields runThread, currentFile, unitsFile and
 * modified feed setTitle, which is called again after the code changes them. main wraps the panel
 * in a standalone frame and loads a file when exactly one argument is given.
 */
package calrira.gui;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

/** This panel builds a GUI for entering programs to run. */

public class ProgrammingPanel extends Panel implements Runnable {
  /**
   * Holds the program source: run passes its text to the interpreter, and saveToFile writes that
   * same text.
   */
  private TextArea textArea;

  private Panel buttonPanel;
  private Button runButton;
  private Button stopButton;
  private Button loadButton;
  private Button saveButton;
  // current file being edited
  private File currentFile, unitsFile;
  /**
   * Set by the text listener on the first edit and cleared after a successful load or save;
   * setTitle shows it as a star.
   */
  private boolean modified;
  /**
   * When false, the text area gets white text on dark blue; the two-argument constructor always
   * passes false.
   */
  private boolean standalone;
  /**
   * Handed to the interpreter's parseArguments at the start of every run; main also uses a single
   * argument as a file to load.
   */
  private String[] args;

  // extension to use when adding trailing extension in file save
  private static final String DEFAULT_EXTENSION = ".calrira";

  private Frame frame;
  /**
   * Created lazily and shared by load, save and units selection, so it keeps its last directory
   * between those uses.
   */
  private FileDialog fileDialog;
  private AwtInputDialog inputManager;
  private ThreadedOutputPanel outputManager;
  // if we are running a separate thread
  private Thread runThread;

  /**
   * Built on the first selectFont call with the font in use at that moment, then reused.
   */
  private FontSelectorDialog fontChooser;

  /**
   * Stays null until setMenuBar is called; setRunState skips it while it is null.
   */
  private AwtMenuBar menuBar;

  public ProgrammingPanel(Frame frame, String[] args) {
    this(frame, false, args);
  }

  /**
   * frame must be assigned before buildLayout, because buildLayout calls setTitle, which writes to
   * the frame. outputManager is created last, so buildLayout must not use it.
   */
  public ProgrammingPanel(Frame frame, boolean standalone, String[] args) {
    this.standalone = standalone;
    this.args = args;
    this.frame = frame;
    menuBar = null;

    currentFile = null;
    unitsFile = null;
    fileDialog = null;
    modified = false;
    runThread = null;

    buildLayout();

    inputManager = new AwtInputDialog(frame);
    outputManager = new ThreadedOutputPanel(frame, this);
  }


  private void buildLayout() {
    setLayout(new BorderLayout());

    textArea = new TextArea("// Calrira programming mode\n" +
                            "// Enter program in this box.\n\n",
                            40, 80, TextArea.SCROLLBARS_BOTH);
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

    // Selects the starter text so that the user's first typing replaces it.
    textArea.selectAll();
    textArea.addTextListener(new TextListener() {
      public void textValueChanged(TextEvent evt) {
        // Acts only on the first change after a clear, so the title is not rebuilt on every
        // keystroke.
        if (!modified) {
          modified = true;
          setTitle();
        }
      }
    });

    setTitle();

    if (!standalone) {
      textArea.setBackground(new Color(0,0,128));
      textArea.setForeground(Color.white);
    }

    add(textArea, BorderLayout.CENTER);

    buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));

    // Run button
    //////////////

    runButton = new Button("Run");
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        runProgram();
      }
    });
    buttonPanel.add(runButton);

    // Stop button
    //////////////

    stopButton = new Button("Stop");
    // Stays disabled until setRunState(true) enables it during a run.
    stopButton.setEnabled(false);
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        stopProgram();
      }
    });
    buttonPanel.add(stopButton);

    // Load button
    //////////////

    loadButton = new Button("Load");
    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        loadProgram();
      }
    });
    buttonPanel.add(loadButton);

    // Save button
    //////////////

    saveButton = new Button("Save");
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        saveProgram();
      }
    });
    buttonPanel.add(saveButton);

    add(buttonPanel, BorderLayout.SOUTH);

    setFocus();
  }


  /**
   * Does nothing while a run is active. The thread runs one step below normal priority. Buttons
   * and title are updated only later, inside run.
   */
  public void runProgram() {
    if (runThread == null) {
      runThread = new Thread(this);
      runThread.setPriority(Thread.NORM_PRIORITY - 1);
      runThread.start();
    }
  }

  /**
   * setRunState(false) is called even when no thread exists, which resets the buttons and title
   * either way.
   */
  public void stopProgram() {
    if (runThread != null) {
      //noinspection deprecation
      runThread.stop();
      runThread = null;

      outputManager.outputln("\n-- Program stopped by user. --");
    }

    setRunState(false);
  }


  public void loadProgram() {
    if (fileDialog == null)
      fileDialog = new FileDialog(frame);

    fileDialog.setMode(FileDialog.LOAD);

    // With a current file set, the dialog keeps whatever directory it last showed.
    if (currentFile == null) {
      fileDialog.setDirectory(System.getProperty("user.dir"));
    }

    fileDialog.show();
    String fileToLoad = fileDialog.getFile();
    setFocus();

    // A null file name means the dialog was dismissed without a choice.
    if (fileToLoad == null)
      return;


    File loadFile = new File(fileDialog.getDirectory(), fileToLoad);
    doLoadFile(loadFile);
  }

  /**
   * Reads the whole file in 1024-character chunks; a 2500-character file arrives as 1024, 1024 and
   * 452 characters, then -1 ends the loop. If the open or the read fails, the error is printed to
   * the output panel and the method returns with the text area and currentFile unchanged.
   */
  public void doLoadFile(File loadFile) {
    String fileName = loadFile.getPath();
    FileReader fr;

    try {
      fr = new FileReader(fileName);
    } catch (FileNotFoundException fnfe) {
      outputManager.outputln("File '" + fileName + "' not found:\n" + fnfe);
      return;
    }

    StringBuffer fileContents = new StringBuffer();
    int length;
    char   buf[] = new char[1024];

    try {
      while ((length = fr.read(buf, 0, 1024)) != -1)
        fileContents.append(buf, 0, length);

      fr.close();
    } catch (IOException ioe) {
      outputManager.outputln("Error on reading " + loadFile.getPath() +
                             ":\n" + ioe);
      return;
    } finally {
      try {
        if (fr != null)
          fr.close();
      } catch (IOException ioe) {
        outputManager.
            outputln("Error on closing " + loadFile.getPath() + ":\n" + ioe);
      }
    }

    // Reached only after a complete read; the buffer's file, modified flag and title change
    // together.
    textArea.setText(new String(fileContents));
    currentFile = loadFile;
    modified = false;
    setFocus();
    scrollToTop();
    setTitle();
  }

  public void scrollToTop() {
    textArea.setCaretPosition(0);
  }


  public void setMenuBar(AwtMenuBar mb) {
    menuBar = mb;
  }

  /**
   * With a run in progress, a modified file prog.calrira and units file u.txt, the title is
   * "Running - Calrira - prog.calrira* (using u.txt)". An untitled buffer shows " *" with a space
   * before the star instead.
   */
  public void setTitle() {
    String runStatus;

    if (runThread != null)
      runStatus = "Running - ";
    else
      runStatus = "";

    if (currentFile != null) {
      frame.setTitle(runStatus + "Calrira - " + currentFile.getName() +
                     (modified ? "*" : "") +
                     (unitsFile != null ? " (using " + unitsFile.getName() + ")" : ""));
    } else {
      frame.setTitle(runStatus + "Calrira Programming Mode" +
                     (modified ? " *" : "") +
                     (unitsFile != null ? " (using " + unitsFile.getName() + ")" : ""));
    }
  }


  /**
   * Pre-fills the dialog with the current file's name and directory, or with untitled.calrira in
   * the working directory.
   */
  public void saveProgram() {
    if (fileDialog == null)
      fileDialog = new FileDialog(frame);

    if (currentFile != null) {
      fileDialog.setFile(currentFile.getName());
      fileDialog.setDirectory(currentFile.getParent());
    } else {
      fileDialog.setDirectory(System.getProperty("user.dir"));
      // A new buffer is offered as "untitled.calrira" in the working directory.
      fileDialog.setFile("untitled" + DEFAULT_EXTENSION);
    }


    fileDialog.setMode(FileDialog.SAVE);
    fileDialog.show();
    String fileToSave = fileDialog.getFile();
    setFocus();

    if (fileToSave == null)
      return;

    saveToFile(new File(fileDialog.getDirectory(), fileToSave));
  }


  /**
   * FileWriter replaces any existing contents. On a write failure the method returns early, so
   * currentFile and modified stay as they were and the title keeps its star.
   */
  private void saveToFile(File saveFile) {
    String fileName = saveFile.getPath();
    FileWriter fw = null;

    try {
      fw = new FileWriter(fileName);
      fw.write(textArea.getText());
      fw.close();
    } catch (IOException ioe) {
      outputManager.
          outputln("Error on writing " + saveFile.getPath() + ":\n" + ioe);
      return;
    } finally {
      try {
        if (fw != null)
          fw.close();
      } catch (IOException ioe) {
        outputManager.
            outputln("Error on closing " + saveFile.getPath() + ":\n" + ioe);
      }
    }

    currentFile = saveFile;
    modified = false;
    setFocus();
    setTitle();
  }

  public void setFocus() {
    textArea.requestFocus();
  }

  public void scrollToEnd() {
    textArea.setCaretPosition(textArea.getText().length());
  }

  /**
   * Only records the chosen file and updates the title; the interpreter reads it at the next run.
   */
  public void selectUnitsFile() {
    if (fileDialog == null)
      fileDialog = new FileDialog(frame);

    fileDialog.setMode(FileDialog.LOAD);

    if (unitsFile == null) {
      fileDialog.setDirectory(System.getProperty("user.dir"));
    } else {
      fileDialog.setDirectory(unitsFile.getParent());
      fileDialog.setFile(unitsFile.getName());
    }

    fileDialog.show();
    String unitsFileStr = fileDialog.getFile();

    if (unitsFileStr == null)
      return;

    unitsFile = new File(fileDialog.getDirectory(), unitsFileStr);
    setTitle();
    setFocus();
  }

  public void useDefaultUnits() {
    unitsFile = null;
    setTitle();
  }


  /**
   * Each run builds a new interpreter, so no definitions carry over from one run to the next. The
   * directory of the current file is added to the include path, so includes resolve next to the
   * loaded program.
   */
  public void run() {
    try {
      Calrira calrira = new Calrira();

      calrira.parseArguments(args);

      if (unitsFile != null)
        calrira.setUnitsFile(unitsFile.getPath());

      if (currentFile != null)
        calrira.getEnvironment().
            getIncludeManager().
            appendPath(currentFile.getParent());

      calrira.getEnvironment().setInputManager(inputManager);
      calrira.getEnvironment().setOutputManager(outputManager);
      calrira.getEnvironment().getGraphicsViewFactory().setDefaultViewName(
          "ScalingTranslatingCanvasFrame");

      // The run state is switched on only after setup has succeeded.
      setRunState(true);

      try {
        calrira.parseString(textArea.getText());
      } catch (CalriraEvaluationException fatal) {
        // Evaluation errors are printed to the output panel instead of ending the thread with an
        // exception.
        outputManager.outputln(fatal.toString());
      }
    } finally {
      // The finally block clears the run state whether parsing ends normally, throws, or the
      // thread is stopped.
      runThread = null;
      setRunState(false);
    }
  }

  /**
   * Keeps the panel's buttons, the output panel's stop control and the menu bar in step: Run is
   * enabled exactly when Stop is not.
   */
  private void setRunState(boolean running) {
    runButton.setEnabled(!running);
    stopButton.setEnabled(running);
    outputManager.setStopEnabled(running);

    if (menuBar != null)
      menuBar.setRunning(running);

    setTitle();
  }

  public boolean isRunning() {
    return runThread != null;
  }


  /**
   * Applies whatever font the dialog returns; applyFont ignores null.
   */
  public void selectFont() {
    if (fontChooser == null)
      fontChooser = new FontSelectorDialog(frame, getCurrentFont());

    fontChooser.showCentered();
    applyFont(fontChooser.getFont());
  }

  /**
   * Applies the font to both the editor and the output panel, then revalidates the layout so it
   * picks up the new size.
   */
  private void applyFont(Font newFont) {
    if (newFont != null) {
      textArea.setFont(newFont);

      outputManager.setOutputFont(newFont);

      validate();
    }
  }

  // Mod font size by delta
  public void fontSizeChange(int delta) {
    Font currentFont = getCurrentFont();
    int newSize = currentFont.getSize() + delta;

    if (newSize < 1)
      newSize = 1;

    applyFont(new Font(currentFont.getName(),
                       currentFont.getStyle(),
                       newSize));
  }

  public Font getCurrentFont() {
    return textArea.getFont();
  }

  public static void main(String[] args) {
    Frame f = new Frame();

    ComponentUtils.enableLocationByPlatform(f);

    f.setLayout(new BorderLayout());
    f.setSize(500, 400);

    final ProgrammingPanel panel = new ProgrammingPanel(f, args);
    f.add(panel, BorderLayout.CENTER);

    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }

      public void windowOpened(WindowEvent e) {
        panel.setFocus();
      }
    });

    // Try to load icon

    URL iconURL = panel.getClass().getResource("/data/icon.gif");

    if (iconURL != null) {
      Toolkit toolkit = f.getToolkit();

      if (toolkit != null) {
        Image i = toolkit.getImage(iconURL);

        if (i != null)
          f.setIconImage(i);
      }
    }

    f.show();

    // Loads the file only after the frame has been shown, and only when exactly one argument is
    // given.
    if (args.length == 1) {
      panel.doLoadFile(new File(args[0]));
    }
  }

}
