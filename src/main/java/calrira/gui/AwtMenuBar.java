/*
 * Builds the AWT menu bar for the Calrira window and sends each menu click to the
 * InteractivePanel, its controller or its ProgrammingPanel. The constructor stores the frame,
 * panel and shortcut flag, then buildMenus creates the Calrira, Mode, Data, View and Help menus in
 * that order and ends by applying the Convert-mode enablement. After that, callers keep the items
 * in step with the program: setRunning swaps Run and Stop, setInterruptEnabled toggles the
 * interrupt item, and updateForMode recomputes which items fit a given mode. The running field is
 * shared by setRunning and updateForMode, so a mode change keeps Run and Stop matched to a program
 * that is still running.
 */
package calrira.gui;

import calrira.expr.ExpressionException3;
import calrira.io.Browser;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

/**
  *
  * AWT menu bar for the interactive Calrira window.
  *
  **/

public class AwtMenuBar extends MenuBar
{
  /**
   * Every listener reads this panel when its item is clicked, not when the item is built, so
   * actions reach whatever programming panel and controller the panel holds at that moment.
   */
  private InteractivePanel interactivePanel;

  private Menu calriraMenu;
  private Menu modeMenu;
  private Menu helpMenu;

  private MenuItem runItem;
  private MenuItem stopItem;
  private MenuItem saveItem;
  private MenuItem saveHistoryItem;
  private MenuItem loadItem;
  private MenuItem interruptItem;
  private MenuItem useFileItem;

  private MenuItem oneLineItem;
  private MenuItem convertItem;
  private MenuItem programmingItem;
  private MenuItem multiLineItem;

  private MenuItem useDefaultUnitsItem;
  private MenuItem selectUnitsItem;

  /**
   * Stays null until the first Exit click, which builds the dialog; later clicks reuse the same
   * instance.
   */
  private ConfirmDialog exitDialog;

  private Frame frame;

  /**
   * True while a program runs; only setRunning writes it, and updateForMode reads it to choose
   * between Run and Stop.
   */
  private boolean running;
  /**
   * When false, buildMenus attaches no MenuShortcut to any item or menu, so only mouse selection
   * works.
   */
  private boolean useShortcuts;

  private Menu dataMenu;

  private Menu viewMenu;
  // Reused for the Font, Larger and Smaller items.
  private MenuItem fontMenuItem;

  private MenuItem clearItem;

  private MenuItem documentationItem;
  private MenuItem whatsNewItem;
  private MenuItem donateItem;

  private MenuItem versionItem;

  public AwtMenuBar(Frame f, InteractivePanel interactivePanel, boolean useShortcuts)
  {
    super();
    frame = f;

    running = false;
    this.interactivePanel = interactivePanel;
    exitDialog = null;
    this.useShortcuts = useShortcuts;

    // buildMenus reads useShortcuts directly and reads running through its final updateForMode
    // call, so both must be assigned before this line.
    buildMenus();
  }

  /**
   * Creates every menu and item, attaches each listener, and adds the menus to the bar left to
   * right in the order they are built here.
   */
  private void buildMenus()
  {
    calriraMenu = new Menu("Calrira");

    loadItem = new MenuItem("Load");
    if (useShortcuts)
      loadItem.setShortcut(new MenuShortcut((int) 'L'));
    // getProgrammingPanel can return null, so Load, like Save, Run, Stop and the two Data items,
    // does nothing on a click when there is no programming panel.
    loadItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        ProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.loadProgram();
      }
    });
    calriraMenu.add(loadItem);

    saveItem = new MenuItem("Save");
    if (useShortcuts)
      saveItem.setShortcut(new MenuShortcut((int) 'S'));
    saveItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        ProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.saveProgram();
      }
    });
    calriraMenu.add(saveItem);

    saveHistoryItem = new MenuItem("Save History");
    if (useShortcuts)
      saveHistoryItem.setShortcut(new MenuShortcut((int) 'S'));
    saveHistoryItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.saveHistory();
      }
    });
    calriraMenu.add(saveHistoryItem);

    runItem = new MenuItem("Run");
    if (useShortcuts)
      runItem.setShortcut(new MenuShortcut((int) 'R'));
    runItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        ProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.runProgram();

      }
    });
    calriraMenu.add(runItem);

    stopItem = new MenuItem("Stop");
    if (useShortcuts)
      stopItem.setShortcut(new MenuShortcut((int) 'C'));
    stopItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        ProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.stopProgram();

      }
    });
    calriraMenu.add(stopItem);

    useFileItem = new MenuItem("Use File...");
    if (useShortcuts)
      useFileItem.setShortcut(new MenuShortcut((int) 'U'));
    useFileItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.useFile();
      }
    });
    calriraMenu.add(useFileItem);

    interruptItem = new MenuItem("Interrupt calculation");
    if (useShortcuts)
      interruptItem.setShortcut(new MenuShortcut((int) 'I'));
    // Starts disabled; only setInterruptEnabled can turn it on, because updateForMode never
    // touches this item.
    interruptItem.setEnabled(false);
    interruptItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // The click only sets the controller's interrupt flag; nothing here waits for the
        // calculation to stop.
        interactivePanel.getController().setInterrupt(true);
      }
    });
    calriraMenu.add(interruptItem);

    MenuItem exitItem = new MenuItem("Exit");
    if (useShortcuts)
      exitItem.setShortcut(new MenuShortcut((int) 'Q'));
    exitItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Owned by the main frame and built on first use so that sessions that never exit skip
        // creating it.
        if (exitDialog == null)
          exitDialog = new ConfirmDialog(frame);

        // A result of 1 from showDialog means the exit was confirmed. Any other result keeps Calrira
        // open.
        if (exitDialog.showDialog("Do you really want to exit Calrira?",
                                  "Calrira exit confirmation") == 1)
          System.exit(0);
      }
    });
    calriraMenu.add(exitItem);

    add(calriraMenu);


    // Mode items only ask the controller to switch; their enabled states here change only when
    // updateForMode is called with the new mode.
    modeMenu = new Menu("Mode");
    if (useShortcuts)
      modeMenu.setShortcut(new MenuShortcut((int) 'U'));


    oneLineItem = new MenuItem("One-Line");
    if (useShortcuts)
      oneLineItem.setShortcut(new MenuShortcut((int) '1'));
    oneLineItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_ONE_LINE);
      }
    });
    modeMenu.add(oneLineItem);

    convertItem = new MenuItem("Convert");
    if (useShortcuts)
      convertItem.setShortcut(new MenuShortcut((int) '2'));
    convertItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_CONVERT);
      }
    });
    modeMenu.add(convertItem);

    multiLineItem = new MenuItem("Multi-Line");
    if (useShortcuts)
      multiLineItem.setShortcut(new MenuShortcut((int) '3'));
    multiLineItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_MULTI_LINE);
      }
    });
    modeMenu.add(multiLineItem);

    programmingItem = new MenuItem("Programming");
    if (useShortcuts)
      programmingItem.setShortcut(new MenuShortcut((int) 'P'));
    programmingItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_PROGRAMMING);
      }
    });
    modeMenu.add(programmingItem);

    add(modeMenu);

    // Both Data items act on the programming panel, so updateForMode enables this whole menu only
    // in programming mode.
    dataMenu = new Menu("Data");

    useDefaultUnitsItem = new MenuItem("Use default units file");
    useDefaultUnitsItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        ProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.useDefaultUnits();
      }
    });
    dataMenu.add(useDefaultUnitsItem);

    selectUnitsItem = new MenuItem("Select alternate units file...");
    selectUnitsItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        ProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.selectUnitsFile();
      }
    });
    dataMenu.add(selectUnitsItem);

    add(dataMenu);

    viewMenu = new Menu("View");

    fontMenuItem = new MenuItem("Font...");
    if (useShortcuts)
      fontMenuItem.setShortcut(new MenuShortcut((int) 'F'));
    // The Font, Larger and Smaller listeners send the change to the programming panel in
    // programming mode and to the interactive panel in every other mode.
    fontMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (interactivePanel.getMode() == InteractiveView.MODE_PROGRAMMING)
          interactivePanel.getProgrammingPanel().selectFont();
        else
          interactivePanel.selectFont();
      }
    });
    viewMenu.add(fontMenuItem);

    // Reassigning the field leaves the Font item in the menu; the field now refers to Larger, and
    // after the Smaller block it refers to Smaller.
    fontMenuItem = new MenuItem("Larger");
    if (useShortcuts)
      fontMenuItem.setShortcut(new MenuShortcut((int) '='));
    // Passes +1 to fontSizeChange; the Smaller listener below uses the same mode test with -1.
    ActionListener largerListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (interactivePanel.getController().getMode() == InteractiveView.MODE_PROGRAMMING)
          interactivePanel.getProgrammingPanel().fontSizeChange(1);
        else
          interactivePanel.fontSizeChange(1);
      }
    };
    fontMenuItem.addActionListener(largerListener);
    viewMenu.add(fontMenuItem);

    fontMenuItem = new MenuItem("Smaller");
    if (useShortcuts)
      fontMenuItem.setShortcut(new MenuShortcut((int) '-'));
    ActionListener smallerListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (interactivePanel.getController().getMode() == InteractiveView.MODE_PROGRAMMING)
          interactivePanel.getProgrammingPanel().fontSizeChange(-1);
        else
          interactivePanel.fontSizeChange(-1);
      }
    };
    fontMenuItem.addActionListener(smallerListener);
    viewMenu.add(fontMenuItem);

    // Clear empties the interactive panel's output and stays enabled in every mode, since
    // updateForMode never changes it.
    clearItem = new MenuItem("Clear");
    clearItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.clearOutput();
      }
    });
    viewMenu.add(clearItem);

    add(viewMenu);

    helpMenu = new Menu("Help");

    // The Help shortcut and the documentation, What's New and Donate items exist only when Browser
    // reports it can open pages; otherwise Help holds at most the version line.
    if (Browser.isAvailable())
    {
      if (useShortcuts)
        helpMenu.setShortcut(new MenuShortcut((int) 'H'));

      documentationItem = new MenuItem("Calrira Documentation");
      documentationItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          // An ExpressionException3 from openURL is caught here and the click ends without any
          // message; the other two Help items behave the same way.
          try{
            Browser.openURL("https://frinklang.org/", null, true);
          } catch (ExpressionException3 e)
          {
          }
        }
      });
      helpMenu.add(documentationItem);

      whatsNewItem = new MenuItem("What's New");
      whatsNewItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          try{
            Browser.openURL("https://frinklang.org/whatsnew.html", null, true);
          } catch (ExpressionException3 e)
          {
          }
        }
      });
      helpMenu.add(whatsNewItem);

      donateItem = new MenuItem("Donate");
      donateItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          try{
            Browser.openURL("https://frinklang.org/donate.html", null, true);
          } catch (ExpressionException3 e)
          {
          }
        }
      });
      helpMenu.add(donateItem);
    }

    // Looking up CalriraVersion by name avoids a compile-time dependency on it; if the class or
    // its VERSION field is missing, the matching catch leaves Help without a version line.
    try
    {
      Class c = Class.forName("calrira.parser.CalriraVersion");

      Field versionField = c.getField("VERSION");

      // get(null) reads VERSION as a static field; the item is disabled so it only displays the
      // version and never fires an action.
      versionItem = new MenuItem((String) versionField.get(null));
      versionItem.setEnabled(false);
      helpMenu.add(versionItem);
    } catch (ClassNotFoundException e)
    {
      // We don't care if CalriraVersion doesn't exist.
    } catch (NoSuchFieldException e)
    {
      // This could be a problem, but we don't care.
    } catch (IllegalAccessException e)
    {
      // Not likely to happen since we're only looking at a public field.
    }


    add(helpMenu);

    // Must run after every item exists, since updateForMode dereferences them all. With running
    // still false, the bar starts with Run, Stop, Load, Save and the Data menu disabled, and
    // Convert greyed out as the current mode.
    updateForMode( InteractiveView.MODE_CONVERT );
  }

  /**
   * Sets Run and Stop straight from the flag without looking at the mode, and stores it so the
   * next updateForMode makes the same choice. Example: setRunning(true) disables Run and enables
   * Stop.
   */
  public void setRunning( boolean running )
  {
    this.running = running;

    runItem.setEnabled( !running );
    stopItem.setEnabled( running );
  }

  /**
   * The only way to change the interrupt item after buildMenus disables it.
   */
  public void setInterruptEnabled( boolean enabled )
  {
    interruptItem.setEnabled( enabled );
  }

  /**
   * Recomputes enablement from the given mode and the stored running flag. Example:
   * MODE_PROGRAMMING with running true enables Stop, Load, Save and the Data menu, disables Run,
   * Save History and Use File, and greys out the Programming item.
   */
  public void updateForMode( int mode )
  {
    boolean isProgramming = false;

    if (mode == InteractiveView.MODE_PROGRAMMING)
      isProgramming = true;

    // Run and Stop both need programming mode; within it, the running flag decides which of the
    // two is on.
    runItem.setEnabled( isProgramming && !running);
    stopItem.setEnabled( isProgramming && running);
    loadItem.setEnabled( isProgramming );
    saveItem.setEnabled( isProgramming );
    saveHistoryItem.setEnabled( !isProgramming );
    useFileItem.setEnabled( !isProgramming );

    useDefaultUnitsItem.setEnabled( isProgramming );
    selectUnitsItem.setEnabled( isProgramming );
    dataMenu.setEnabled( isProgramming );


    // All four mode items are re-enabled first so the switch below disables only the one for the
    // current mode, undoing whatever the previous call disabled.
    oneLineItem.setEnabled( true );
    multiLineItem.setEnabled( true );
    convertItem.setEnabled( true );
    programmingItem.setEnabled( true );

    // Values with no case, such as MODE_4 through MODE_9, match nothing and leave all four mode
    // items enabled.
    switch (mode)
    {
      case InteractiveView.MODE_CONVERT:
        convertItem.setEnabled( false );
        break;

      case InteractiveView.MODE_ONE_LINE:
        oneLineItem.setEnabled( false );
        break;

      case InteractiveView.MODE_MULTI_LINE:
        multiLineItem.setEnabled( false );
        break;

      case InteractiveView.MODE_PROGRAMMING:
        programmingItem.setEnabled( false );
        break;
    }
  }
}
