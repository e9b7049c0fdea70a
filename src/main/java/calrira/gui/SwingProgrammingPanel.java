package calrira.gui;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A SwingProgrammingPanel is a panel with a text area for entering Calrira programs, plus buttons.
 */
public class SwingProgrammingPanel
        extends JPanel
        implements Runnable {

    private JTextArea textArea;
    private JPanel buttonPanel;
    private JButton runButton;
    private JButton stopButton;
    private JButton loadButton;
    private JButton saveButton;

    private JFileChooser fileChooser;
    private JFrame frame;

    private SwingInputDialog inputManager;
    private OutputManager outputManager;

    /**
     * The file containing the current program.  null if not associted with a file.
     */
    private File file;

    /**
     * The units file to use.  null if the default units should be used.
     */
    private File unitsFile;

    /**
     * true if the contents have been modified since the file was loaded and
     * saved.
     */
    private boolean modified;

    /**
     * The current default extension for programming files.
     */
    private static final String DEFAULT_EXTENSION = ".calrira";

    /**
     * The current thread for executing the running program.  Note that only one
     * program can be run at a time.
     */
    private Thread runThread;

    /**
     * The menu bar associated with this component.
     */
    private SwingMenuBar menuBar;

    /**
     * The dialog to use for selecting fonts, so we don't  have
     * to create a new dialog box each time.
     */
    private SwingFontSelectorDialog fontDialog;

    /**
     * Command-line arguments from Swing version of Calrira.
     */
    private String[] args;

    /**
     * Construct a SwingProgrammingPanel.
     */
    public SwingProgrammingPanel(JFrame frame, String[] args) {
        // frame must be set before buildComponents, which calls setTitle.
        this.frame = frame;
        menuBar = null;
        file = null;
        unitsFile = null;
        fileChooser = null;
        modified = false;
        runThread = null;
        this.args = args;
        buildComponents();
        inputManager = new SwingInputDialog(frame);
        outputManager = new OutputManager(frame, this);
    }


    /**
     * Construct all the components and lay out the GUI.
     */
    private void buildComponents() {
        setLayout(new BorderLayout());

        textArea = new JTextArea("", 0, 0);
        JScrollPane sp = new JScrollPane(textArea);
        textArea.setText("// Calrira programming mode\n// Enter program in this box.\n\n");
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // Selecting the placeholder text lets the first keystroke replace it.
        textArea.selectAll();
        setTitle();
        textArea.setCaretColor(Color.yellow);
        textArea.setBackground(new Color(0, 0, 90));
        textArea.setForeground(Color.white);
        add(sp, BorderLayout.CENTER);

        ActionListener al;

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        runButton = new JButton("Run");
        al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runProgram();
            }
        };
        runButton.addActionListener(al);
        buttonPanel.add(runButton);

        stopButton = new JButton("Stop");
        // Nothing is running at startup.
        stopButton.setEnabled(false);
        al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopProgram();
            }
        };
        stopButton.addActionListener(al);
        buttonPanel.add(stopButton);

        loadButton = new JButton("Load");
        al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadProgram();
            }
        };
        loadButton.addActionListener(al);
        buttonPanel.add(loadButton);

        saveButton = new JButton("Save");
        al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveProgram();
            }
        };
        saveButton.addActionListener(al);
        buttonPanel.add(saveButton);


        add(buttonPanel, BorderLayout.SOUTH);

        setFocus();
    }

    /**
     * Run the program contained in the text pane.
     */
     public void runProgram() {
        // Only one program runs at a time: a Run press while a thread exists is ignored until that
        // thread finishes or is stopped.
        if (runThread == null) {
            runThread = new Thread(this);
            // Priority 4 is just below Thread.NORM_PRIORITY (5), so the program runs below
            // normal-priority threads.
            runThread.setPriority(4);
            runThread.start();
        }
    }

    /**
     * Halt the currently running program.
     */
    public void stopProgram() {
        // Clearing runThread here allows a new run at once. The buttons are reset even if nothing
        // was running.
        if (runThread != null) {
            runThread.stop();
            runThread = null;
            outputManager.outputln("\n-- Program stopped by user. --");
        }
        setRunning(false);
    }


    /**
     * Present a file dialog prompting the user for a file to be loaded then
     * load it into the text buffer.
     */
    public void loadProgram() {
        if (fileChooser == null)
            fileChooser = new JFileChooser(System.getProperty("user.dir"));

        // Clear any selection left by an earlier save or units dialog.
        fileChooser.setSelectedFile(null);
        fileChooser.setDialogTitle("Load program");

        int returnVal = fileChooser.showOpenDialog(textArea);
        setFocus();

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            doLoadFile(fileChooser.getSelectedFile());
        }
    }


    /**
     * Given a path, loads the Calrira program loaded into the text buffer.
     */
    public void doLoadFile(File f) {
        String path = f.getPath();

        java.io.InputStreamReader fr = null;

        try {
            fr = new java.io.FileReader(path);
        } catch (java.io.FileNotFoundException fnf) {
            outputManager.outputln("File '" + path + "' not found:\n" + fnf);
            return;
        }

        StringBuffer s = new StringBuffer();
        char[] cbuf = new char[1024];
        int numRead = 0;

        try {

            // read returns -1 at end of file; each pass appends at most 1024 chars. An empty file
            // yields empty text.
            while ((numRead = fr.read(cbuf, 0, 1024)) != -1) {
                s.append(cbuf, 0, numRead);
            }
        } catch (java.io.IOException ie) {
            outputManager.outputln("Error on reading " + f.getPath() + ":\n" + ie);
            return;
        } finally {
            try {
                fr.close();
            } catch (java.io.IOException ie) {
                outputManager.outputln("Error on closing " + f.getPath() + ":\n" + ie);
                return;
            }
        }

        // The text area, current file and title change only after a full read and close. Any
        // failure, including a failure on close, returns first and discards what was read.
        textArea.setText(new String(s));
        file = f;
        modified = false;
        setFocus();
        scrollToTop();
        setTitle();
    }


    /**
     * Set the menubar associated with this component.
     */
    public void setMenuBar(SwingMenuBar mb) {
        menuBar = mb;
    }


    /**
     * Scroll the text window to the top and move the cursor to the
     * beginning of the first line.
     */
    public void scrollToTop() {
        textArea.setCaretPosition(0);
    }


    /**
     * Set the title of the window shown by the frame containing the
     * interactive text pane, based on the name of the file being edited
     * and whether the file has been modified.  If there is no current file,
     * provide a default title.
     */
    public void setTitle() {
        String prefix = "";

        if (runThread != null)
            prefix = "Running - ";

        // Example title: "Running - Calrira - prog.calrira* (using my.units)". With no file: "Calrira
        // Programming Mode *".
        if (file != null) {
            if (frame != null)
                frame.setTitle(prefix +
                        "Calrira - " +
                        file.getName() +
                        (modified ? "*" : "") +
                        ((unitsFile != null) ? (" (using " + unitsFile.getName() + ")") : ""));
        } else {
            if (frame != null)
                frame.setTitle(prefix +
                        "Calrira Programming Mode" +
                        (modified ? " *" : "") +
                        ((unitsFile != null) ? (" (using " + unitsFile.getName() + ")") : ""));
        }

    }


    /**
     * Present a file chooser dialog with the appropriate title
     * and retrieve the user's selection.
     */
    public void saveProgram() {

        // The chooser is shared by load, save and units selection and is created once.
        // "untitled.calrira" is preselected only when it is created with no current file.
        if (fileChooser == null) {
            if (file == null) {
                fileChooser = new JFileChooser(System.getProperty("user.dir"));
                fileChooser.setSelectedFile(new File("untitled" + DEFAULT_EXTENSION));
            } else
                fileChooser = new JFileChooser(file);
        }

        // Reset directory and selection from the current file on every save, so a selection left
        // by load or units selection does not carry over.
        if (file != null) {
            fileChooser.setCurrentDirectory(file.getParentFile());
            fileChooser.setSelectedFile(file);
        }

        fileChooser.setDialogTitle("Save program");

        int returnVal = fileChooser.showSaveDialog(textArea);
        setFocus();

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            saveFile(fileChooser.getSelectedFile());
        }
    }


    /**
     * Given a file path, save the program in the text pane to that file,
     * and set this file as the current file.  Note that when failures
     * occur, this does not undo damage done to any current file that exists.
     */
    private void saveFile(File f) {
        String path = f.getPath();

        java.io.FileWriter fw = null;

        try {
            // Opening the FileWriter truncates an existing file, so a failed write can leave it
            // partly written.
            fw = new java.io.FileWriter(path);

            String textToWrite = textArea.getText();

            fw.write(textToWrite);

            fw.close();

        } catch (java.io.IOException ie) {
            outputManager.outputln("Error on writing " + f.getPath() + ":\n" + ie);
            return;
        } finally {

            try {
                // This close covers a write that throws. After the successful close in the try,
                // closing again has no effect.
                if (fw != null)
                    fw.close();
            } catch (java.io.IOException ie) {
                outputManager.outputln("Error on closing " + f.getPath() + ":\n" + ie);
            }
        }


        // Reached only on success; on failure the current file and modified flag stay as they
        // were.
        file = f;
        modified = false;
        setFocus();
        setTitle();
    }


    /**
     * Set focus to the text pane.
     */
    public void setFocus() {
        textArea.requestFocus();
    }

    /**
     * Set caret to the end of the text for the text pane.
     */
    public void setCaret() {
        // The caret goes after the last character; empty text gives position 0.
        textArea.setCaretPosition(textArea.getText().length());
    }

    /**
     * Choose a file to use for units definitions, then set the units to be used to be those in the
     * selected file.
     */
    public void selectUnitsFile() {

        if (fileChooser == null)
            fileChooser = new JFileChooser(System.getProperty("user.dir"));

        fileChooser.setDialogTitle("Select units file");

        if (unitsFile != null) {
            fileChooser.setCurrentDirectory(unitsFile.getParentFile());
            fileChooser.setSelectedFile(unitsFile);
        }

        int returnVal = fileChooser.showOpenDialog(textArea);
        setFocus();

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Cancelling keeps the previous units file. The choice is read only in run(), so it
            // takes effect on the next run.
            unitsFile = fileChooser.getSelectedFile();
        }
        setTitle();
    }


    /**
     * Set the units being used to be the default units, ignoring any setting
     * from the command line.
     */
    public void useDefaultUnits() {
        // Takes effect on the next run; the title is refreshed now.
        unitsFile = null;
        setTitle();
    }


    /**
     * Execute the program in the text pane.  This should usually be called
     * from a new thread.
     */
    public void run() {

        try {
            Calrira f = new Calrira();

            // Parse command-line arguments in case we've been sent
            // some gui options or other directives
            f.parseArguments(args);

            // If the user specified a different units file from
            // the menu, set it here.
            if (unitsFile != null)
                f.setUnitsFile(unitsFile.getPath());

            // If the user saved this panel to a file before running, include
            // the containing directory into the list of directories to search
            // for include files.

            if (file != null) {
                try {
                    // The canonical form resolves relative paths, so the include path gets an
                    // absolute directory. A file with no parent yields null and adds nothing.
                    File parentDir = file.getCanonicalFile().getParentFile();

                    if (parentDir != null)
                        f.getEnvironment().getIncludeManager().appendPath(parentDir.getCanonicalPath());
                } catch (IOException ioe) {
                    // If we get an IOException here, just ignore and don't include the directory
                    // in the path.
                }

            }

            f.getEnvironment().setInputManager(inputManager);

            // Prepare the output manager for a new run.
            outputManager.reset();
            f.getEnvironment().setOutputManager(outputManager);

            // Set default graphics to the scaling, translating
            // graphics drawing engine.
            f.getEnvironment().getGraphicsViewFactory().setDefaultViewName("ScalingTranslatingJComponentFrame");

            // Buttons switch to the running state only after setup, and only
            // CalriraEvaluationException is reported; any other exception still reaches the finally
            // block that restores the buttons.
            setRunning(true);
            try {
                f.parseString(textArea.getText());
            } catch (CalriraEvaluationException fee) {
                // Evaluation errors that reach this point are sent to the
                // output manager.
                outputManager.outputln(fee.toString());
            }
        } finally {
            // Clear runThread before the queued GUI update runs, because setTitle reads it then;
            // cleared first, the "Running - " prefix disappears and isRunning() returns false.
            runThread = null;
            setRunning(false);
        }
    }

    /**
     * Set whether the program is running, update the GUI and fire events.
     */
    private void setRunning(final boolean flag) {

        // Called from the worker thread as well as the event thread, so all widget updates are
        // posted to the Swing event thread. setTitle then sees runThread as it is when the task
        // runs, not when it was posted.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                runButton.setEnabled(!flag);
                stopButton.setEnabled(flag);
                outputManager.setRunning(flag);

                if (menuBar != null)
                    menuBar.setRunning(flag);

                setTitle();
            }
        });
    }

    /**
     * Return true if the program is running.
     */
    public boolean isRunning() {
        // runThread is cleared both by stopProgram and at the end of run().
        return (runThread != null);
    }


    /**
     * Pop up a font selection dialog.
     */
    public void selectFont() {
        // Created once with the font current at that moment, then reused.
        if (fontDialog == null)
            fontDialog = new SwingFontSelectorDialog(frame, getCurrentFont());

        fontDialog.showCentered();
        setFocus();
        // applyFont ignores a null font.
        applyFont(fontDialog.getFont());
    }

    /**
     * Apply a new font to the text areas associated with this object.
     */
    private void applyFont(Font f) {
        if (f != null) {
            textArea.setFont(f);
            outputManager.setOutputFont(f);
            // Re-lay out the panel, since the new font changes the text area's preferred size.
            validate();
        }
    }

    /**
     * Increase or decrease the font size by the specified amount, which
     * may be negative.
     */
    public void fontSizeChange(int amount) {
        Font currFont = getCurrentFont();
        int newSize = currFont.getSize() + amount;

        // Clamped so the size never drops below 1: size 12 with amount -15 gives -3, then 1. Name
        // and style are kept.
        if (newSize < 1)
            newSize = 1;

        applyFont(new java.awt.Font(currFont.getName(),
                                    currFont.getStyle(),
                                    newSize));
    }


    /**
     * Get the currently selected font that we are using.
     */
    public Font getCurrentFont() {
        return textArea.getFont();
    }


    /**
     * Main routine to allow an interactive frame containing a programming
     * panel to be run by itself.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame mainFrame = new JFrame();
                mainFrame.getContentPane().setLayout(new BorderLayout());

                ComponentUtils.enableLocationByPlatform(mainFrame);
                mainFrame.setSize(500, 400);

                // Add programming panel to frame.
                SwingProgrammingPanel panel = new SwingProgrammingPanel(mainFrame, args);
                mainFrame.getContentPane().add(panel, BorderLayout.CENTER);

                mainFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // Closing the window ends the JVM, which also ends any running program
                        // thread.
                        System.exit(0);
                    }

                    public void windowOpened(WindowEvent e) {
                        panel.setFocus();
                    }
                });


                URL url = panel.getClass().getResource("/data/icon.gif");

                // getResource returns null when the icon is not on the classpath, and then no icon
                // is set.
                if (url != null) {
                    Toolkit kit = mainFrame.getToolkit();
                    if (kit != null) {
                        Image icon = kit.getImage(url);
                        if (icon != null)
                            mainFrame.setIconImage(icon);
                    }
                }

                mainFrame.setTitle("Calrira");
                mainFrame.show();
                // Now that we've opened the window, try to load the file
                // specified as the only command-line argument, if there is
                // exactly one.
                if (args.length == 1) {
                    // Load errors are reported through the output manager and leave the
                    // placeholder text in place.
                    panel.doLoadFile(new File(args[0]));
                }
            }
        });
    }
}
