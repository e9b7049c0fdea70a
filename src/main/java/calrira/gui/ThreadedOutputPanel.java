package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;

/**
 * Output panel that buffers text from any thread and lets its own dispatcher thread append it to
 * the text area, showing its dialog on demand. The panel becomes the dialog's content the first
 * time output arrives.
 */
public class ThreadedOutputPanel extends Panel
    implements calrira.io.OutputManager, Runnable
{
	private Frame parent;
    private Button clearButton, closeButton, stopButton;
    TextArea outputArea;
    Dialog outputDialog;
    private ProgrammingPanel programPanel;
    
    /**
     * All output pending to the text area.
     */
    private StringBuffer pendingOutput;
    

    public ThreadedOutputPanel(Frame parent, ProgrammingPanel programPanel)
    {
        super();
        this.parent = parent;
        this.programPanel = programPanel;
        
        pendingOutput = new StringBuffer();
        
        buildLayout();
        
        // The dispatcher starts inside the constructor, so run() may begin before the caller gets
        // the object. Every field it reads is already set by this point.
        Thread thread = new Thread(this, "ThreadedAWTOutputManager dispatcher");
        // Priority 7, two levels above normal (5 + 2).
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
    }

    private void buildLayout()
    {
        // No dialog exists until the first output reaches showDialog.
        outputDialog = null;
        
        setLayout(new BorderLayout());

        outputArea = new TextArea("", 10, 80, TextArea.SCROLLBARS_BOTH);

        // Use the same font as the program panel.
        outputArea.setFont(programPanel.getCurrentFont());

        outputArea.setEditable(false);
        // Tab moves focus on to the next component instead of being handled by the text area.
        outputArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_TAB) {
                    outputArea.transferFocus();
                }
            }
        });

        Container bottomPanel = new Panel(new FlowLayout());
        clearButton = new Button("Clear");
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev) {
                clearOutput();
            }
        });
        bottomPanel.add(clearButton);


        closeButton = new Button("Close");
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev) {
                closeDialog();
            }
        });
        bottomPanel.add(closeButton);
        
        stopButton = new Button("Stop");
        // Stop starts out disabled. It is only usable once a caller enables it while a program
        // runs.
        setStopEnabled( false );
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // programPanel is already dereferenced in buildLayout for the font, so a null here
                // can only be reached if that earlier call is changed.
                if (programPanel != null)
                    programPanel.stopProgram();
            }
        });
        bottomPanel.add(stopButton);
        

        add(outputArea, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }


    /**
     * Called from application code for normal output.
     */
    public void
    output(String s)
    {
        appendText(s);
    }
	
	/**
	 * Called from application code for normal output with
	 * a newline appended to it.
	 */
	public void
	outputln(String s)
	{
		appendText(s + "\n");
	}
    
    public OutputStream
    getRawOutputStream()
    {
        // This manager offers no byte stream, so callers must handle a null return.
        return null;
    }
    
    /**
     * Queues up text to be appended to the text area.  This method 
     * returns immediately.  The queued text is sent to the output widget
     * by the dispatcher thread.
     */
    private void
    appendText(String s)
    {
        // Locking on pendingOutput pairs with the wait in run(). notifyAll wakes the dispatcher
        // when text arrives on an empty buffer.
        synchronized (pendingOutput)
        {
            pendingOutput.append(s);
            // Every append notifies, but the dispatcher only waits when the buffer is empty, so a
            // notify with no waiter has no effect.
            pendingOutput.notifyAll();
        }
    }

    public void closeDialog()
    {
        // This throws if called before any output has created the dialog.
        outputDialog.setVisible(false);
        clearOutput();
        // Focus goes back to the program panel once the window is hidden.
        programPanel.setFocus();
    }

    public void clearOutput()
    {
        outputArea.setText("");
    }
    
    /**
     * Enables or disables the Stop button.
     */
    public void setStopEnabled( boolean isEnabled )
    {
        stopButton.setEnabled( isEnabled );
    }

    private void showDialog()
    {
        // showDialog is called only from run(), on the dispatcher thread, so the dialog is built
        // there, once per panel.
        if (outputDialog == null)
        {
            // The dialog is built lazily, on the first output only. It is non-modal so the program
            // can keep writing while it is shown.
            outputDialog = new Dialog(parent, "Calrira Output Window", false);
            outputDialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    outputDialog.setVisible(false);
                    clearOutput();
                }
            });

            outputDialog.setLayout(new BorderLayout());
            // Adding this panel moves it into the dialog, since a component has only one
            // container.
            outputDialog.add(this, BorderLayout.CENTER);

            // The first time the dialog is shown it takes the parent frame's size.
            outputDialog.setSize(parent.getSize());
        }

        outputDialog.setVisible(true);

        // Bring the dialog to the front even if it was already visible.
        outputDialog.toFront();
    }


    public void
    run()
    {
        // The loop never exits. Each pass appends at most one batch and then sleeps.
        while (true)
        {
            // Null means this pass has nothing to append.
            String toAdd = null;
            
            // Text is copied out and the buffer emptied while the lock is held. The slow AWT
            // append then runs unlocked, so writers never block on the GUI.
            synchronized (pendingOutput)
            {
            	// Wait for output.
        		if (pendingOutput.length() == 0)
                {
            		// After a normal wakeup toAdd stays null, so the next pass of the loop picks
            		// the text up. An interrupt drains whatever is there, possibly nothing.
            		try { pendingOutput.wait(); } 
            		catch (InterruptedException ie)
                    {
                        toAdd = new String(pendingOutput);
                        pendingOutput.setLength(0);
                    }
            	}
                else
                {
                    toAdd = new String(pendingOutput);
                    pendingOutput.setLength(0);
                }
            }
            
            // Between passes the thread sleeps 200 ms, so many small writes merge into one append.
            // Output written 10 times in 50 ms becomes a single update.
            if (toAdd != null)
            {
                // Send pending output to the text area.
                outputArea.append(toAdd);
                // Make sure the output dialog is visible.
                showDialog();
                // Scroll to the end of the text.
                scrollToEnd();
            }

            // Pause between updates.
            try { Thread.sleep(200); }
            catch (InterruptedException ie)
            {
                // An interrupted sleep flushes the buffer at once and shows the dialog even when
                // the buffer is empty.
                synchronized (pendingOutput)
                {
                    outputArea.append(new String(pendingOutput));
                    pendingOutput.setLength(0);
                }
                // Make sure the output dialog is visible.
                showDialog();
                // Scroll to the end of the text.
                scrollToEnd();
            }
        }
    } //run()
    
    private void
    scrollToEnd()
	{
		// Move the caret to the end of the text.
		outputArea.setCaretPosition(outputArea.getText().length());
    }
    
    public void setOutputFont(Font f)
    {
        outputArea.setFont(f);
        // Lays the panel out again for the new font's metrics.
        validate();
    }
}
