package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The Swing output window of a SwingProgrammingPanel.  Text may be written
 * from any thread; it is buffered and appended on the Swing event thread,
 * and the non-modal "Calrira Output Window" dialog is shown when output
 * arrives.
 */
public class OutputManager extends JPanel implements calrira.io.OutputManager {

    private JFrame parent;
    private SwingProgrammingPanel programPanel;
    private JTextArea outputArea;
    private JButton stopButton;
    private JDialog outputDialog;

    /**
     * Output not yet appended to the text area.  An append is scheduled on
     * the event thread whenever this goes from empty to non-empty.
     */
    private StringBuffer pendingOutput;

    public OutputManager(JFrame parent, SwingProgrammingPanel programPanel) {
        super(new BorderLayout());
        this.parent = parent;
        this.programPanel = programPanel;
        pendingOutput = new StringBuffer();
        outputDialog = null;

        outputArea = new JTextArea("", 10, 80);
        outputArea.setFont(programPanel.getCurrentFont());
        outputArea.setEditable(false);
        add(new JScrollPane(outputArea), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout());

        JButton clearButton = new JButton("Clear");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearOutput();
            }
        });
        buttonPanel.add(clearButton);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        buttonPanel.add(closeButton);

        stopButton = new JButton("Stop");
        // Enabled only while a program runs.
        stopButton.setEnabled(false);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                programPanel.stopProgram();
            }
        });
        buttonPanel.add(stopButton);

        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void output(String s) {
        appendText(s);
    }

    public void outputln(String s) {
        appendText(s + "\n");
    }

    public OutputStream getRawOutputStream() {
        // There is no raw byte stream here; callers get null.
        return null;
    }

    /**
     * Queues text and, if nothing was queued before, schedules its append on
     * the event thread, so many small writes become one append.
     */
    private void appendText(String s) {
        // Only the writer that finds the buffer empty schedules an append. Later writers just add
        // to the buffer, and the append already pending picks their text up.
        synchronized (pendingOutput) {
            boolean wasEmpty = (pendingOutput.length() == 0);
            pendingOutput.append(s);
            if (!wasEmpty)
                return;
        }

        // The append reads the buffer when it runs, not when it is scheduled, so text queued in
        // between goes out in the same append.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String toAdd;
                // The buffer is copied and emptied under the lock, and the text area is touched
                // outside it, so writers never wait on the Swing work.
                synchronized (pendingOutput) {
                    toAdd = pendingOutput.toString();
                    pendingOutput.setLength(0);
                }

                // The text is empty when reset emptied the buffer after this append was scheduled;
                // the dialog is then not shown.
                if (toAdd.length() > 0) {
                    outputArea.append(toAdd);
                    // Putting the caret at the end keeps the newest output in view.
                    outputArea.setCaretPosition(outputArea.getDocument().getLength());
                    showDialog();
                }
            }
        });
    }

    /**
     * Prepares for a new run: output still queued and the text shown are
     * discarded.
     */
    public void reset() {
        // Emptying the buffer first means an append that is already scheduled finds nothing to
        // add.
        synchronized (pendingOutput) {
            pendingOutput.setLength(0);
        }

        // The text area is cleared on the event thread, queued behind any append already
        // scheduled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                clearOutput();
            }
        });
    }

    /**
     * Enables the Stop button while a program runs.
     */
    public void setRunning(boolean running) {
        stopButton.setEnabled(running);
    }

    public void clearOutput() {
        outputArea.setText("");
    }

    /**
     * Hides the window and clears its text.
     */
    public void closeDialog() {
        // Before the first output there is no dialog, but the text is still cleared.
        if (outputDialog != null)
            outputDialog.setVisible(false);
        clearOutput();
        programPanel.setFocus();
    }

    /**
     * Built on the first output, sized like the parent frame, and raised on
     * each later output.
     */
    private void showDialog() {
        if (outputDialog == null) {
            // A panel made before its frame was known has no parent; its window is used then.
            Window owner = (parent != null) ? parent : SwingUtilities.getWindowAncestor(programPanel);
            outputDialog = new JDialog(owner, "Calrira Output Window", Dialog.ModalityType.MODELESS);
            outputDialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    outputDialog.setVisible(false);
                    clearOutput();
                }
            });

            // This panel becomes the dialog's content, so it is added only once, when the dialog
            // is built.
            outputDialog.getContentPane().add(this, BorderLayout.CENTER);
            // With neither a parent frame nor an enclosing window, the dialog gets a fixed size of
            // 500 by 400.
            outputDialog.setSize((owner != null) ? owner.getSize() : new Dimension(500, 400));
        }

        outputDialog.setVisible(true);
        outputDialog.toFront();
    }

    public void setOutputFont(Font f) {
        outputArea.setFont(f);
        // Lays the panel out again for the new font's metrics.
        validate();
    }
}
