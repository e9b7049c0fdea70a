/*
 * Builds the Swing menu bar for the Calrira window and sends each menu action to the
 * SwingInteractivePanel, its controller or its SwingProgrammingPanel. The constructor stores the
 * frame and panel, then buildMenus creates the Calrira, Mode, Data, View and Help menus with
 * mnemonics and Ctrl accelerators, and finishes by applying the Convert-mode enablement. Later
 * calls keep the bar in step: setRunning swaps Run and Stop, setInterruptEnabled toggles the
 * interrupt item, and updateForMode sets which items a mode allows. The running field links
 * setRunning with updateForMode, so switching modes does not re-enable Run while a program runs.
 */
package calrira.gui;

import calrira.expr.ExpressionException3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
  *
  * Swing menu bar for the interactive Calrira window.
  *
  **/

public class SwingMenuBar extends JMenuBar
{
  /**
   * Listeners read this panel at click time, so they act on the programming panel and controller
   * it holds when the item is chosen.
   */
  private SwingInteractivePanel interactivePanel;

  private JMenu calriraMenu;
  private JMenu modeMenu;
  private JMenu helpMenu;

  private JMenuItem runItem;
  private JMenuItem stopItem;
  private JMenuItem saveItem;
  private JMenuItem saveHistoryItem;
  private JMenuItem loadItem;
  private JMenuItem interruptItem;
  private JMenuItem useFileItem;

  private JMenuItem oneLineItem;
  private JMenuItem convertItem;
  private JMenuItem programmingItem;
  private JMenuItem multiLineItem;

  private JMenuItem useDefaultUnitsItem;
  private JMenuItem selectUnitsItem;

  private JMenu dataMenu;

  private JMenu viewMenu;
  // Reused for the Font, Larger and Smaller items.
  private JMenuItem fontMenuItem;

  private JMenuItem spareItem;

  private JMenuItem documentationItem;
  private JMenuItem whatsNewItem;
  private JMenuItem donateItem;

  private JMenuItem versionItem;

  private JFrame frame;

  /**
   * Written only by setRunning; updateForMode combines it with the mode to pick Run or Stop.
   */
  private boolean running;

  public SwingMenuBar(JFrame f, SwingInteractivePanel interactivePanel)
  {
    super();
    frame = f;

    running = false;
    this.interactivePanel = interactivePanel;

    // buildMenus ends in updateForMode, which reads running, so running has to be set before this
    // call.
    buildMenus();
  }

  /**
   * Items get a mnemonic through the two-argument JMenuItem constructor, and most Calrira, Mode
   * and View items also get a Ctrl accelerator, set with no option to turn them off.
   */
  private void buildMenus()
  {
    calriraMenu = new JMenu("Calrira");
    // The menu's mnemonic is F, which is not a letter of its title.
    calriraMenu.setMnemonic((int)'F');

    loadItem = new JMenuItem("Load", (int) 'L');
    loadItem.setAccelerator(KeyStroke.getKeyStroke((int)'L', InputEvent.CTRL_DOWN_MASK));
    loadItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // A null programming panel makes Load, and likewise Save, Run, Stop and both Data items,
        // do nothing.
        SwingProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.loadProgram();

      }
    });
    calriraMenu.add(loadItem);

    saveItem = new JMenuItem("Save", (int) 'S');
    saveItem.setAccelerator(KeyStroke.getKeyStroke((int)'S', InputEvent.CTRL_DOWN_MASK));
    saveItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        SwingProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.saveProgram();

      }
    });
    calriraMenu.add(saveItem);

    // Save History has a mnemonic but no accelerator, unlike the items around it.
    saveHistoryItem = new JMenuItem("Save History", (int) 'S');
    saveHistoryItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.saveHistory();
      }
    });
    calriraMenu.add(saveHistoryItem);

    runItem = new JMenuItem("Run", (int) 'R');
    runItem.setAccelerator(KeyStroke.getKeyStroke((int)'R', InputEvent.CTRL_DOWN_MASK));
    runItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        SwingProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.runProgram();

      }
    });
    calriraMenu.add(runItem);

    stopItem = new JMenuItem("Stop", (int) 'C');
    stopItem.setAccelerator(KeyStroke.getKeyStroke((int)'C', InputEvent.CTRL_DOWN_MASK));
    stopItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        SwingProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.stopProgram();

      }
    });
    calriraMenu.add(stopItem);

    useFileItem = new JMenuItem("Use File...", (int) 'U');
    useFileItem.setAccelerator(KeyStroke.getKeyStroke((int)'U', InputEvent.CTRL_DOWN_MASK));
    useFileItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.useFile();
      }
    });
    calriraMenu.add(useFileItem);

    interruptItem = new JMenuItem("Interrupt calculation", (int) 'I');
    interruptItem.setAccelerator(KeyStroke.getKeyStroke((int)'I', InputEvent.CTRL_DOWN_MASK));
    // Starts disabled; updateForMode leaves it alone, so only setInterruptEnabled can enable it.
    interruptItem.setEnabled(false);
    interruptItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Only raises the controller's interrupt flag; the menu does not wait for the calculation
        // to end.
        interactivePanel.getController().setInterrupt(true);
      }
    });
    calriraMenu.add(interruptItem);

    JMenuItem exitItem = new JMenuItem("Exit", (int) 'Q');
    exitItem.setAccelerator(KeyStroke.getKeyStroke((int)'Q', InputEvent.CTRL_DOWN_MASK));
    exitItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // A null parent makes Swing use a default frame. OK_OPTION and YES_OPTION share the value
        // 0, so choosing OK exits, while Cancel or closing the dialog keeps Calrira open.
        if (JOptionPane.showConfirmDialog(null, "Do you really want to exit Calrira?", "Calrira Exit Confirmation", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION)
          System.exit(0);
      }
    });
    calriraMenu.add(exitItem);

    add(calriraMenu);

    modeMenu = new JMenu("Mode");
    modeMenu.setMnemonic((int)'M');

    oneLineItem = new JMenuItem("One-Line", (int) '1');
    oneLineItem.setAccelerator(KeyStroke.getKeyStroke((int)'1', InputEvent.CTRL_DOWN_MASK));
    oneLineItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Each mode item only asks the controller to switch; the enabled states here change when
        // updateForMode is later called with the new mode.
        interactivePanel.getController().setMode(InteractiveView.MODE_ONE_LINE);
      }
    });
    modeMenu.add(oneLineItem);

    convertItem = new JMenuItem("Convert", (int) '2');
    convertItem.setAccelerator(KeyStroke.getKeyStroke((int)'2', InputEvent.CTRL_DOWN_MASK));
    convertItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_CONVERT);
      }
    });
    modeMenu.add(convertItem);

    multiLineItem = new JMenuItem("Multi-Line", (int) '3');
    multiLineItem.setAccelerator(KeyStroke.getKeyStroke((int)'3', InputEvent.CTRL_DOWN_MASK));
    multiLineItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_MULTI_LINE);
      }
    });
    modeMenu.add(multiLineItem);

    programmingItem = new JMenuItem("Programming", (int) 'P');
    programmingItem.setAccelerator(KeyStroke.getKeyStroke((int)'P', InputEvent.CTRL_DOWN_MASK));
    programmingItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        interactivePanel.getController().setMode(InteractiveView.MODE_PROGRAMMING);
      }
    });
    modeMenu.add(programmingItem);

    add(modeMenu);

    // Its two items act on the programming panel, so updateForMode enables the whole menu only in
    // programming mode.
    dataMenu = new JMenu("Data");

    useDefaultUnitsItem = new JMenuItem("Use default units file");
    useDefaultUnitsItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        SwingProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.useDefaultUnits();

      }
    });
    dataMenu.add(useDefaultUnitsItem);

    selectUnitsItem = new JMenuItem("Select alternate units file...");
    selectUnitsItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        SwingProgrammingPanel ppanel = interactivePanel.getProgrammingPanel();
        if (ppanel != null)
          ppanel.selectUnitsFile();
      }
    });
    dataMenu.add(selectUnitsItem);

    add(dataMenu);

    viewMenu = new JMenu("View");

    fontMenuItem = new JMenuItem("Font...", (int) 'F');
    fontMenuItem.setAccelerator(KeyStroke.getKeyStroke((int)'F', InputEvent.CTRL_DOWN_MASK));
    fontMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // In programming mode the font dialog and size changes go to the programming panel; in
        // every other mode they go to the interactive panel.
        if (interactivePanel.getController().getMode() == InteractiveView.MODE_PROGRAMMING)
          interactivePanel.getProgrammingPanel().selectFont();
        else
          interactivePanel.selectFont();
      }
    });
    viewMenu.add(fontMenuItem);

    // Reassigning the field leaves the Font item in the View menu; the field ends up referring to
    // the Smaller item.
    fontMenuItem = new JMenuItem("Larger", (int) '=');
    fontMenuItem.setAccelerator(KeyStroke.getKeyStroke((int)'=', InputEvent.CTRL_DOWN_MASK));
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

    fontMenuItem = new JMenuItem("Smaller", (int) '-');
    fontMenuItem.setAccelerator(KeyStroke.getKeyStroke((int)'-', InputEvent.CTRL_DOWN_MASK));
    fontMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (interactivePanel.getController().getMode() == InteractiveView.MODE_PROGRAMMING)
          interactivePanel.getProgrammingPanel().fontSizeChange(-1);
        else
          interactivePanel.fontSizeChange(-1);
      }
    });
    viewMenu.add(fontMenuItem);

    add(viewMenu);


    helpMenu = new JMenu("Help");
    helpMenu.setMnemonic((int)'H');

    // The Help mnemonic is set whatever the result here, but the three web items are added only
    // when Browser reports it can open pages.
    if (calrira.io.Browser.isAvailable())
    {
      documentationItem = new JMenuItem("Calrira Documentation");
      documentationItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          // An ExpressionException3 from openURL is caught here and the click ends silently;
          // What's New and Donate do the same.
          try{
            calrira.io.Browser.openURL("https://frinklang.org/", null, true);
          } catch (ExpressionException3 e)
          {
          }
        }
      });
      helpMenu.add(documentationItem);

      whatsNewItem = new JMenuItem("What's New");
      whatsNewItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          try{
            calrira.io.Browser.openURL("https://frinklang.org/whatsnew.html", null, true);
          } catch (ExpressionException3 e)
          {
          }
        }
      });
      helpMenu.add(whatsNewItem);

      donateItem = new JMenuItem("Donate");
      donateItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          try{
            calrira.io.Browser.openURL("https://frinklang.org/donate.html", null, true);
          } catch (ExpressionException3 e)
          {
          }
        }
      });
      helpMenu.add(donateItem);
    }

    // The version is read by reflection, so this class compiles and runs even without
    // CalriraVersion. In that case the version line is simply left out of the Help menu.
    try
    {
      Class c = Class.forName("calrira.parser.CalriraVersion");

      Field versionField = c.getField("VERSION");

      // get(null) reads VERSION as a static field; disabling the item makes it a label that never
      // fires an action.
      versionItem = new JMenuItem((String) versionField.get(null));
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

    // Runs last because updateForMode dereferences every item. With running false, Run, Stop,
    // Load, Save and the Data menu start disabled and Convert starts greyed out as the current
    // mode.
    updateForMode( InteractiveView.MODE_CONVERT );
  }

  /**
   * Sets Run and Stop from the flag alone, not the mode, and stores it for the next updateForMode.
   * Example: setRunning(false) enables Run and disables Stop.
   */
  public void setRunning( boolean running )
  {
    this.running = running;

    runItem.setEnabled( !running );
    stopItem.setEnabled( running );
  }

  /**
   * The only method that changes the interrupt item after buildMenus disables it.
   */
  public void setInterruptEnabled( boolean enabled )
  {
    interruptItem.setEnabled( enabled );
  }

  /**
   * Derives enablement from the mode and the stored running flag. Example: MODE_ONE_LINE turns off
   * Run, Stop, Load, Save and the Data menu, turns on Save History and Use File, and greys out
   * One-Line.
   */
  public void updateForMode( int mode )
  {
    boolean isProgramming = false;

    if (mode == InteractiveView.MODE_PROGRAMMING)
      isProgramming = true;

    runItem.setEnabled( isProgramming && !running);
    stopItem.setEnabled( isProgramming && running);
    loadItem.setEnabled( isProgramming );
    saveItem.setEnabled( isProgramming );
    saveHistoryItem.setEnabled( !isProgramming );
    useFileItem.setEnabled( !isProgramming );

    useDefaultUnitsItem.setEnabled( isProgramming );
    selectUnitsItem.setEnabled( isProgramming );
    dataMenu.setEnabled( isProgramming );

    // Re-enabling all four first lets the switch disable just the current mode's item and undo the
    // one disabled by the previous call.
    oneLineItem.setEnabled( true );
    multiLineItem.setEnabled( true );
    convertItem.setEnabled( true );
    programmingItem.setEnabled( true );

    // A mode value with no case, such as MODE_4 through MODE_9, leaves all four mode items
    // enabled.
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
