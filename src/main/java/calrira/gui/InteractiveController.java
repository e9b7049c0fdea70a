package calrira.gui;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;
import calrira.parser.InputHistory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Connects an interactive window to a Calrira interpreter.
 *
 * Inputs are enqueued with the {@code enqueue()} method.  The inputs are
 * run in a separate thread and evaluated using Calrira.
 */
public class InteractiveController implements Runnable
{
	/**
	 * If this is true, the last command submitted to the queue has not 
	 * finished yet.
	 */
	private boolean interactiveRunning;

	/**
	 * The Calrira object to process the commands.
	 */
	private Calrira calrira;

	/** The mode of the application (Pairs, List, Program, Table). */
	private int mode;

	/** Input commands that have not been processed yet. */
	private Vector pendingInputs;

	/** File that is currently loaded, or null if no program is loaded. */
	private File currentFile;

	/** The last file written, or null if no file has been saved in this
	 *  session. */
	private File outputFile;

	/**
	 * List of previous input commands.
	 */
	private InputHistory history;

	/**
	 * The command-line arguments left after the GUI options were removed.
	 */
	private String[] programArgs;

	/**
	 * The internal representation of the MODE_PAIRS mode.
	 */
	public static final int MODE_PAIRS   = 0;
	
	/**
	 * The internal representation of the MODE_LIST mode.
	 */
	public static final int MODE_LIST    = 1;
	
	/**
	 * The internal representation of the MODE_PROGRAM mode.
	 */
	public static final int MODE_PROGRAM = 2;

	/**
	 * The internal representation of the MODE_TABLE mode.
	 */
	public static final int MODE_TABLE   = 3;

	private InteractiveView window;

	int historyIndex;

	private String pendingLoad = null;

	private Thread runnerThread;

	private boolean showVersion;
    
    private StartupCallback startupCallback;


	public InteractiveController(int mode, InteractiveView window,
								 boolean showVersion, StartupCallback startupCallback)
	{
		this.mode   = mode;
		this.window = window;
        this.startupCallback = startupCallback;

		// Create a new Calrira instance.
		calrira = new Calrira();

		history   = new InputHistory();

		interactiveRunning = false;

		historyIndex = 0;
		currentFile  = null;
		outputFile   = null;

		pendingInputs   = new Vector(1);
		this.showVersion = showVersion;
		startThread();
	}



	public void startThread()
	{
		// Thread that processes interactive inputs.
		runnerThread = new Thread( this, "InteractiveController runner" );
		// Give it a low priority.
		runnerThread.setPriority( Thread.MIN_PRIORITY + 2 );
		runnerThread.start();
	}


	public int
	getMode()
	{
		return mode;
	}



	public void
	run()
	{
		if (showVersion)
		{
			// Print the version if requested.
			try
			{
				// Every use of the interpreter holds the calrira lock, so the startup callback and
				// each command never run against it at the same time.
				synchronized (calrira)
				{
					window.appendOutput("Version: " + calrira.parseString("CalriraVersion[]"));
				}
			}
			catch (CalriraEvaluationException e) { }
		}

        synchronized (calrira)
        {
            if (startupCallback != null)
                startupCallback.execute(calrira);
        }

		while (true)
		{
			String currentInput = null;

			synchronized (pendingInputs)
			{
				// interactiveRunning is cleared only when the queue is empty, so a burst of inputs
				// reports running until the last one finishes.
				if (pendingInputs.size() == 0)
				{
					try
					{
						// Let anyone know that we are no longer running
						setInteractiveRunning(false);
						pendingInputs.wait();
					}
					catch (InterruptedException e)
					{
						// After an interrupt currentInput stays null and the loop waits again.
						calrira.getEnvironment().outputln("Calculation interrupted in wait.");
					}
				}
				else
				{
					// Inputs are taken first in, first out, one per pass.
					currentInput = (String) pendingInputs.elementAt(0);
					pendingInputs.removeElementAt(0);
				}
			}

			if (currentInput != null)
			{
				try
				{
					// Let anyone know that we are actually running.
					setInteractiveRunning(true);
                    
                    // Append to text log
                    window.appendInput("\n\n" + currentInput + "\n");

                    // Execute command
					synchronized(calrira)
					{
						String result = calrira.parseString(currentInput);
						
						if (result.length() > 0)
							window.appendOutput(result);
					}
				}
				catch (CalriraEvaluationException e)
				{
					calrira.getEnvironment().outputln(e.toString());
				}
				catch (ThreadDeath td)
				{
					calrira.getEnvironment().outputln("Calculation interrupted.");
					// The thread was stopped; end it.
					return;
				}
				catch (Throwable t)
				{
					// Catch everything else that could be thrown.
					calrira.getEnvironment().outputln("Got serious error: " + t);
					if (t instanceof ExceptionInInitializerError)
						calrira.getEnvironment().getOutputManager().outputln("Initial exception was: " + ((ExceptionInInitializerError)t).getException());					
				}
			}
		}
	}
	

    public void
    enqueue(String expression)
    {
        synchronized (pendingInputs)
        {
            pendingInputs.addElement(expression);
            pendingInputs.notifyAll();
        }
    }

	public void setInteractiveRunning(boolean value)
	{
		interactiveRunning = value;
		window.setInteractiveRunning(value);
	}


	public void stopRunner(boolean restart)
	{
		// Nothing is stopped while the runner is idle. A restart only happens when a command was
		// actually running.
		if (interactiveRunning)
		{
			try
			{
				runnerThread.stop();
			}
			catch (Throwable t) { }
			
			setInteractiveRunning(false);

			if (restart)
				startThread();
		}
	}
    
    public Calrira
    getInterpreter()
    {
        return calrira;
    }


    public void
    loadFile(File file)
    {
        String path = file.getPath();
		URL    url;
        
        try
        { url = new URL("file", "", path); }
        catch (MalformedURLException mue)
        {
            window.appendOutput(mue.toString());
            return;
        }

        // Loading a file goes through the normal queue as a "use" command with a file URL, so it
        // is recorded in history and runs in order with other inputs.
        addEntry("use " + url.toString(), null);
        
        currentFile = file;
    }


	/**
	 * Gets the current input file if there is one, or null if there is 
	 * none.
	 */
	public File getCurrentFile()
	{
		return currentFile;
	}


	public File getOutputFile()
	{
		return outputFile;
	}


	public void
	writeFile(File file)
	{
		try
		{
			history.writeFile(file);
			outputFile = file;
		}
		catch (IOException ioe)
		{
			window.appendOutput("\nError on writing " + file.getPath() +
								":\n" + ioe);
		}
	}


    public void
    previousEntry()
	{
		// historyIndex ranges from 0 to history.size(). The value size() means a blank, new entry.
		historyIndex--;

		// At the oldest entry the index stays at 0 and the fields are left unchanged.
		if (historyIndex < 0)
			historyIndex = 0;
		else
		{
			if (mode == MODE_PAIRS)
			{
				window.setFromText(history.getFrom(historyIndex));
				window.setToText(history.getTo(historyIndex));
			}
			else if (mode == MODE_LIST || mode == MODE_TABLE)
			{
				String comment = history.getComment(historyIndex);

				// In list and table modes a stored comment is shown after " -> ", matching how
				// pairs are submitted.
				if (comment != null && comment.length() > 0)
					window.setFromText(history.getFrom(historyIndex) + " -> " + comment);
				else
					window.setFromText(history.getFrom(historyIndex));
			}
		}
    }

	
	public void
	nextEntry()
	{
		historyIndex++;
		
		// Moving past the newest entry clears the fields and parks the index at size().
		if (historyIndex >= history.size())
		{
			historyIndex = history.size();
			window.setFromText("");

			if (mode == MODE_PAIRS)
				window.setToText("");
		}
		else
		{
			if (mode == MODE_PAIRS)
			{
				window.setFromText(history.getFrom(historyIndex));
				window.setToText(history.getTo(historyIndex));
			}
			else if (mode == MODE_LIST || mode == MODE_TABLE)
			{
				String comment = history.getComment(historyIndex);

				if (comment != null && comment.length() > 0)
					window.setFromText(history.getFrom(historyIndex) + " -> " + comment);
				else
					window.setFromText(history.getFrom(historyIndex));
			}
		}
    }



	/**
	 * Parses all command-line arguments.  GUI options are handled here and
	 * the remaining arguments are passed to Calrira.  Returns the result of
	 * Calrira's argument parsing.
	 */
	public String[]
	processArguments(String[] args)

	 {
		// Filter out options handled here.
		String[] filteredOptions = filterOptions(args);

		// programArgs holds the arguments after GUI options are removed but before Calrira parses
		// its own.
		programArgs = filteredOptions;

		// Pass the rest of the arguments to Calrira to be handled there.
		String[] filteredArgs = calrira.parseArguments(filteredOptions);

		// If a file was given to open, switch to Program mode.
		if (pendingLoad != null)
		{
			// -open only takes effect here, after all options are read, so it overrides -1 and -3.
			setMode(MODE_PROGRAM);

			// The mode change may have failed.
			if (mode == MODE_PROGRAM)
			{
				// Automatically load the file.
				window.doLoadFile(new File(pendingLoad));
			}
		}

		return filteredArgs;
    }


	/**
	 * Returns the program args used for the main() method.
	 */
	public synchronized String[] getProgramArgs()
	{
		return programArgs;
	}

    /**
     *  Changes the mode, asking the window to change its GUI.
     */
    public void
    setMode(int initialMode)
    {
		if (mode == initialMode)
			return;

		try
		{
			// The mode changes only if the window accepts the change. A GuiNotImplementedException
			// leaves the old mode in place.
			window.modeChangeRequested(mode, initialMode);
			mode = initialMode;
		}
		catch (GuiNotImplementedException e)
		{
			System.err.println("GUI mode not implemented.");
		}
    }


    public void
    addEntry(String s1, String s2)
    {
		// Only pairs mode keeps a second field. An empty first field is neither recorded nor run,
		// but focus still returns.
		if (mode != MODE_PAIRS)
			s2 = null;

		if (s1.length() != 0)
		{
			history.add(s1, s2);

			if (mode == MODE_PAIRS && s2 != null && s2.length() != 0)
				s1 = s1 + " -> " + s2;

			enqueue(s1);

			// After a submit the index points one past the newest entry, so the next "previous"
			// recalls it.
			historyIndex = history.size();

			window.setFromText("");
			if (mode == MODE_PAIRS)
				window.setToText("");
		}

		window.setFocus();
    }



	/**
	 * Handles the GUI options like "-width" and "-1" and returns the
	 * remaining arguments, which are to be passed to Calrira.
	 */
	private String[]
	filterOptions(String[] args)
	{
		int    numOptions    = args.length;
		Vector finalOptions  = new Vector(args.length);

		// Handle all the GUI options specially.
		for (int i = 0; i < numOptions; i++)
		{
			if (args[i].equals("-width") || args[i].equals("--width"))
				window.setWidth(Integer.parseInt(args[++i]));
			else if (args[i].equals("-height") || args[i].equals("--height"))
				window.setHeight(Integer.parseInt(args[++i]));
			else if (args[i].equals("-fontsize") || args[i].equals("--fontsize"))
				window.setFontSize(Integer.parseInt(args[++i]));
			else if (args[i].equals("-open") || args[i].equals("--open"))
				setPendingLoad(args[++i]);
			else if (args[i].equals("--prog"))
				setMode(MODE_PROGRAM);
			else if (args[i].equals("-1"))
				setMode(MODE_LIST);
			else if (args[i].equals("-3"))
				setMode(MODE_TABLE);
			else
				finalOptions.addElement(args[i]);
		}

		// Fill the filtered options.
		String[] finalArgs = new String[finalOptions.size()];
		for (int i = 0; i < finalOptions.size(); i++)
			finalArgs[i] = (String) finalOptions.elementAt(i);

		return finalArgs;
	}


	public void
	setPendingLoad(String fileName)
	{
		pendingLoad = fileName;
	}


	/**
	 * Pauses the calculation thread.
	 */
	public void pauseRunner()
	{
		try
		{
			if (interactiveRunning)
			{
				if (runnerThread != null)
					runnerThread.suspend();
			}
		}
		catch (Throwable t) { }
	}


	/**
	 * Resumes the calculation thread.
	 */
	public void resumeRunner()
	{
		try
		{
			if (interactiveRunning)
			{
				if (runnerThread != null)
					runnerThread.resume();
			}
		}
		catch (Throwable t) { }
	}


	/**
	 * Stops the running calculation and restarts the calculation thread;
	 * false leaves it alone.
	 */
	public void setInterrupt(boolean interrupt)
	{
		if (interrupt)
			stopRunner(true);
	}

}
