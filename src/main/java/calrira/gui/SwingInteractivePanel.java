package calrira.gui;

import calrira.io.OutputManager;
import calrira.parser.Calrira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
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

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * This is the panel used to implement the entire Swing interactive interface.
 * Delegate logic (interpreter, history) to {@link InteractiveController}
 */
public class SwingInteractivePanel extends JPanel
      implements OutputManager, InteractiveView
{
   private JTextPane outputPane;
   JTextField inputField;
   JTextArea multiLineField;
   private JTextComponent activeField; // Points to inputField or multiLineField
   JTextField toField;
   JTextComponent lastFocusedField;

   InteractiveController controller;

   private SwingFontSelectorDialog fontDialog;

   private SwingMenuBar menuBar;
   private JPanel mainPanel;
   private JFrame frame;

   private JPanel southPanel;  // change when mode changes

   private JPanel labelFieldPanel;  // attached for mode 0
   private JPanel singleLinePanel; // attached for mode 1 and mode 3
   private JPanel inputPanel; // from and to fields for mode 0
   private JPanel labelPanel;

   private JFileChooser openFileChooser = null;
   private JFileChooser saveFileChooser = null;

   private int width = 500;
   private int height = 400;

   private int fontSize = 14;

   private JButton goButton;

   private SwingProgrammingPanel programmingPanel;

   private boolean syncDone = false;

   public SwingInteractivePanel(int initialMode)
   {
      super();
      // The controller must exist before buildLayout, which reads its mode for the first layout.
      controller = new InteractiveController(initialMode, this, false, null);
      // Set output manager for interpreter to direct all output here.
      controller.getInterpreter().getEnvironment().setOutputManager(this);
      controller.getInterpreter().getEnvironment().getGraphicsViewFactory()
            .setDefaultViewName("ScalingTranslatingJComponentFrame");
      buildLayout();
   }

   /**
    * Builds the layout for the Swing interactive interface
    */
   private void buildLayout()
   {
      setLayout(new BorderLayout());
      mainPanel = new JPanel(new BorderLayout());

      setLayout(new BorderLayout());

      JLabel fromLabel = new JLabel("From:");
      JLabel toLabel = new JLabel("To:");
      outputPane = new JTextPane();
      outputPane.setEditorKit(new CalriraEditorKit());

      JScrollPane scrollPane = new JScrollPane(outputPane);
      // Styles must exist before the banner is appended, since appendStyledText looks styles up by
      // name.
      createStyles();
      appendStyledText("Calrira\n", "banner");
      appendStyledText("Copyright 2000-2025 Sam Example, sam@mail.example\n" +
            "https://calculator.example/\n" +
            "Enter calculations in the text fields at bottom.\n" +
            "Use up/down arrows to repeat/modify previous calculations.\n", "regular");
      // The pane is read-only. Keystrokes into it are redirected to the input field by the key
      // listener below.
      outputPane.setEditable(false);
      outputPane.setBackground(Color.black);
      // Sets default foreground color to white.
      outputPane.setForeground(Color.white);

      mainPanel.add(scrollPane, BorderLayout.CENTER);

      /**
       * **********************************
       * South buttons for entering input!
       * **********************************
       */

      goButton = new JButton("Go");
      goButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            controller.addEntry(getFromText(), getToText());
         }
      });

      // For typing into the output pane
      outputPane.addKeyListener(new KeyAdapter()
      {
         @Override
         public void keyTyped(KeyEvent e)
         {
            // Only plain or shifted keystrokes are forwarded. Ctrl/Alt/Meta combinations such as
            // copy shortcuts stay with the read-only output pane. Both the old SHIFT_MASK and the
            // extended SHIFT_DOWN_MASK are masked out because getModifiers may report either.
            if (!e.isActionKey() &&
                  ((e.getModifiers() & ~(KeyEvent.SHIFT_MASK | KeyEvent.SHIFT_DOWN_MASK))
                        == 0))
            {
               // The typed character is appended to the active input field and focus is moved
               // there, so typing while the output pane has focus lands in the input.
               setFromText(getFromText() + e.getKeyChar());
               setFocus();
            }
         }
      });

      /** Key listeners */

      // Input history navigation
      KeyAdapter fKeyListener = new KeyAdapter()
      {
         @Override
         public void keyPressed(KeyEvent e)
         {
            int keyCode = e.getKeyCode();

            //    Note: VK_KP_UP and VK_KP_DOWN are keypad keys (numpad),
            //    VK_UP and VK_DOWN are arrow keys.
            if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP)
            {
               controller.previousEntry();
               // Consuming stops the text field from also moving its caret for the same key.
               e.consume();
            }

            if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN)
            {
               controller.nextEntry();
               e.consume();
            }
         }
      };

      // Input history navigation
      KeyAdapter fModifiedKeyListener = new KeyAdapter()
      {
         @Override
         public void keyPressed(KeyEvent e)
         {
            int keyCode = e.getKeyCode();

            //    Note: VK_KP_UP and VK_KP_DOWN are keypad keys (numpad),
            //    VK_UP and VK_DOWN are arrow keys.
            if ((keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) &&
                  ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0))
            {
               controller.previousEntry();
               e.consume();
            }

            if ((keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN) &&
                  ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0))
            {
               controller.nextEntry();
               e.consume();
            }

            if (keyCode == KeyEvent.VK_ENTER && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0))
            {
               controller.addEntry(getFromText(), getToText());
               e.consume();
            }
         }
      };

      inputField = new JTextField();
      multiLineField = new JTextArea(4, 80);

      toField = new JTextField();
      activeField = inputField; // default
      lastFocusedField = inputField;

      /**
       * Enter and button actions
       */
      ActionListener enterListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            controller.addEntry(getFromText(), getToText());
         }
      };

      inputField.addActionListener(enterListener);
      toField.addActionListener(enterListener);

      /**
       * Set up last focused listener so things like menu system functions can
       * determine what the last possible focused text field was.
       */
      inputField.addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusGained(FocusEvent fe)
         {
            lastFocusedField = inputField;
         }
      });

      multiLineField.addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusGained(FocusEvent fe)
         {
            lastFocusedField = multiLineField;
         }
      });

      toField.addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusGained(FocusEvent fe)
         {
            lastFocusedField = toField;
         }
      });

      /**
       * Input key actions
       */
      inputField.addKeyListener(fKeyListener);
      multiLineField.addKeyListener(fModifiedKeyListener);
      toField.addKeyListener(fKeyListener);

      /**
       * Build southPanel
       */
      southPanel = new JPanel(new BorderLayout());
      mainPanel.add(southPanel, BorderLayout.SOUTH);

      // At top level...
      inputPanel = new JPanel(new GridLayout(2, 1));
      labelFieldPanel = new JPanel(new BorderLayout());
      singleLinePanel = new JPanel(new BorderLayout());

      // labelPanel used in main mode
      labelPanel = new JPanel(new GridLayout(2, 1));
      labelPanel.add(fromLabel);
      labelPanel.add(toLabel);

      // Add the interactive panel
      add(mainPanel, BorderLayout.CENTER);
      layoutForMode(controller.getMode());
   } // buildLayout

   public void useFile()
   {
      // The chooser is created lazily once and reused, so it remembers the last directory browsed.
      if (openFileChooser == null)
      {
         // Starts in the process working directory.
         openFileChooser = new JFileChooser(System.getProperty("user.dir"));
         openFileChooser.setDialogTitle("Use File");
      }

      int response = openFileChooser.showOpenDialog(frame);
      // Focus returns to the input even if the dialog was cancelled.
      setFocus();

      if (response == JFileChooser.APPROVE_OPTION)
      {
         controller.loadFile(openFileChooser.getSelectedFile());
      }
   }

   /**
    * Save history function
    */
   public void saveHistory()
   {
      if (saveFileChooser == null)
      {
         saveFileChooser = new JFileChooser(System.getProperty("user.dir"));
         saveFileChooser.setDialogTitle("Save History");
      }
      int response = saveFileChooser.showSaveDialog(frame);

      setFocus();
      if (response == JFileChooser.APPROVE_OPTION)
      {
         controller.writeFile(saveFileChooser.getSelectedFile());
      }
   }

   /**
    * Change the south panel according to the mode, so that the user may enter
    * properly sized input.
    *
    * @param mode can be 0, 1, 2, 3
    */
   private void layoutForMode(int mode)
   {
      // Make sure we clear all sorts of trash out in case multiple different
      // modes had been active:
      southPanel.removeAll();
      singleLinePanel.removeAll();
      labelFieldPanel.removeAll();
      inputPanel.removeAll();

      if (mode == 0)
      {
         // Main mode
         inputPanel.add(inputField);
         inputPanel.add(toField);

         labelFieldPanel.add(labelPanel, BorderLayout.WEST);
         labelFieldPanel.add(inputPanel, BorderLayout.CENTER);
         labelFieldPanel.add(goButton, BorderLayout.EAST);
         southPanel.add(labelFieldPanel, BorderLayout.CENTER);
      }
      else if (mode == 1 || mode == 3)
      {
         // Mini-mode (1) or sheet mode (3)
         if (mode == 1)
         {
            singleLinePanel.add(inputField, BorderLayout.CENTER);
         }
         else
         {
            singleLinePanel.add(multiLineField, BorderLayout.CENTER);
         }

         singleLinePanel.add(goButton, BorderLayout.EAST);
         southPanel.add(singleLinePanel, BorderLayout.CENTER);
      }
      // Modes other than 0, 1 and 3 leave the south panel empty.
      validate();
   }

   /**
    * Gets the active input field for entering Calrira code
    */
   public JTextComponent getActiveFromField()
   {
      return activeField;
   }

   /**
    * Update the caret
    */
   private void updateCaret()
   {
      moveCaretToEnd(getActiveFromField());
      // The "To:" field exists in the layout only in mode 0.
      if (controller.getMode() == 0)
      {
         moveCaretToEnd(toField);
      }
   }

   /**
    * Move the caret to the end of textField
    */
   private void moveCaretToEnd(JTextComponent textComponent)
   {
      // Caret goes to the end so history recall can be edited by appending.
      textComponent.setCaretPosition(textComponent.getText().length());
   } // moveCaretToEnd

   /**
    * Update the output scrollbar and move it to the end
    */
   private void scrollOutputToEnd()
   {
      // Deferred so the caret move runs after any pending insertString queued by appendStyledText.
      // A caret at the document end makes the scroll pane follow the new text.
      SwingUtilities.invokeLater((new Runnable()
      {
         public void run()
         {
            javax.swing.text.Document doc = outputPane.getDocument();
            outputPane.setCaretPosition(doc.getLength());
         }
      }));
   } // scrollOutputToEnd

   /**
    * Sets the focus to the active input field
    */
   public void setFocus()
   {
      // Deferred so focus is requested after dialogs close and layout changes made in the same
      // event have taken effect.
      SwingUtilities.invokeLater((new Runnable()
      {
         public void run()
         {
            getActiveFromField().requestFocus();
         }
      }));
   } // setFocus

   /**
    * Returns the interpreter used by the controller.
    */
   public Calrira getInterpreter()
   {
      return controller.getInterpreter();
   }

   /**
    * Output the given string to the output panel.
    */
   public void output(String s)
   {
      appendStyledText(s, "print");
   }

   /**
    * Output the given string to the text area (with newline).
    */
   public void outputln(String s)
   {
      appendStyledText(s + "\n", "print");

   }

   /**
    * Always return null, since there is no GUI OutputStream for the Swing interactive
    * interface.
    *
    * @return null
    */
   public OutputStream getRawOutputStream()
   {
      return null;
   }

   /**
    * Adds style information to the styled text document
    */
   private void createStyles()
   {
      StyleContext context = StyleContext.getDefaultStyleContext();
      Style defaultStyle = context.getStyle(StyleContext.DEFAULT_STYLE);

      ChangeListener changeListener = new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            // Each listener is registered on one style, so the event source is that style. Editing
            // it re-applies it to every paragraph and run already in the pane.
            reapplyStyles(outputPane, (Style) e.getSource());
         }
      };

      // Just make everything SansSerif by default...
      Font textFont = new Font("SansSerif", Font.PLAIN, fontSize);

      outputPane.setFont(textFont);

      // Set up style for regular output text
      Style regular = outputPane.addStyle("regular", defaultStyle);
      StyleConstants.setFontFamily(regular, "SansSerif");
      StyleConstants.setFontSize(regular, textFont.getSize());
      regular.addChangeListener(changeListener);


      // Style for text echoed input
      Style style = outputPane.addStyle("input", regular);

      style.addChangeListener(changeListener);

      // Style for results of input evaluation
      style = outputPane.addStyle("output", regular);
      StyleConstants.setBold(style, true);

      style.addChangeListener(changeListener);

      // Style for text output by the print command.
      style = outputPane.addStyle("print", regular);
      StyleConstants.setForeground(style, Color.yellow);
      style.addChangeListener(changeListener);

      // Style for banner text
      style = outputPane.addStyle("banner", regular);
      StyleConstants.setForeground(style, new Color(180, 180, 255));
      StyleConstants.setBold(style, true);
      // Banner is 1.8 times the base size, truncated. For example, with size 14 it is (int) 25.2,
      // which is 25.
      StyleConstants.setFontSize(style, (int) (textFont.getSize() * 1.8));

      style.addChangeListener(changeListener);

      outputPane.validate();
   } // createStyles

   /**
    * Appends text in the given style on the event dispatch thread.
    */
   private void appendStyledText(String s, String styleName)
   {
      final String theString = s;
      final String theStyleName = styleName;
      // Output may come from the interpreter on any thread. Inserting on the event thread keeps
      // document changes serialized, and earlier calls queue first, so append order is preserved.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            javax.swing.text.Document doc = outputPane.getDocument();
            try
            {
               // Insert it at the end of the document
               doc.insertString(doc.getLength(), theString, outputPane.getStyle(theStyleName));
               scrollOutputToEnd();
            }
            catch (BadLocationException ex)
            {
               // A failed insert is only reported on the console. The text is dropped and the pane
               // is left as it was.
               System.out.println("Couldn't insert text.");
            }
         }
      });
   } // appendStyledText

   public void setInteractiveRunning(final boolean status)
   {
      SwingUtilities.invokeLater((new Runnable()
      {
         public void run()
         {
            if (menuBar != null)
            {
               menuBar.setInterruptEnabled(status);
            }
         }
      }));
   }

   /**
    * Set the text in the from field
    *
    * @param newText the input text
    */
   public void setFromText(String newText)
   {
      getActiveFromField().setText(newText);
      updateCaret();

   } // setFromText

   /**
    * Gets the text from the getActiveFromField().
    *
    * @return the text of the active input field
    */
   public String getFromText()
   {
      return getActiveFromField().getText();

   } // getFromText

   /**
    * If toField is non-null, get the text from it and return it. Otherwise return null.
    */
   public String getToText()
   {
      // Returns null only if called before buildLayout creates toField.
      if (toField != null)
      {
         return toField.getText();
      }
      return null;
   }

   public void setToText(String newText)
   {
      // Unlike getToText, this does not check toField for null.
      toField.setText(newText);
      updateCaret();
   }

   /**
    * Appends the input to the output pane in the input style.
    */
   public void appendInput(String input)
   {
      appendStyledText(input, "input");
      scrollOutputToEnd();
   }

   /**
    * Appends result (output) to the output pane in the output style.
    */
   public void appendOutput(String result)
   {
      appendStyledText(result, "output");
      scrollOutputToEnd();
   }

   public void setWidth(int width)
   {
      this.width = width;
   }

   public void setHeight(int height)
   {
      this.height = height;
   }

   public void doLoadFile(final File file)
   {
      // Deferred like mode changes, so a file named by -open is loaded into a programming panel
      // made after initializeFrame has set the frame.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            ensureProgrammingPanel();
            programmingPanel.doLoadFile(file);
         }
      });
   }

   public void selectFont()
   {
      if (fontDialog == null)
      {
         // The dialog is created once with the pane's font at that time and reused. Its getFont
         // after showCentered is null on cancel, which applyFont handles.
         fontDialog = new SwingFontSelectorDialog(frame, outputPane.getFont());
      }

      fontDialog.showCentered();
      applyFont(fontDialog.getFont());
   }

   /**
    * Set the font
    *
    * @param font to use
    */
   private void applyFont(Font font)
   {
      // null font means cancel
      if (font == null)
      {
         setFocus();
         return;
      }

      outputPane.setFont(font);
      Style style;

      // Update regular style
      style = outputPane.getStyle("regular");
      // Each StyleConstants.set* call fires the style's change listener, which re-runs
      // reapplyStyles over the whole document.
      StyleConstants.setFontSize(style, font.getSize());

      // regular text follows the font's weight
      boolean bold = font.isBold();
      StyleConstants.setBold(style, bold);

      // Update output (results) style
      style = outputPane.getStyle("output");
      StyleConstants.setFontFamily(style, font.getName());
      StyleConstants.setFontSize(style, font.getSize());

      StyleConstants.setBold(style, true);

      // Update input style
      style = outputPane.getStyle("input");
      StyleConstants.setFontFamily(style, font.getName());
      StyleConstants.setFontSize(style, font.getSize());
      StyleConstants.setBold(style, false);


      // Update print style
      style = outputPane.getStyle("print");
      StyleConstants.setFontFamily(style, font.getName());
      StyleConstants.setFontSize(style, font.getSize());
      StyleConstants.setBold(style, false);


      // Update banner style
      style = outputPane.getStyle("banner");
      // Kept at the same 1.8 ratio as in createStyles. A 20-point font gives a 36-point banner.
      StyleConstants.setFontSize(style, (int) (font.getSize() * 1.8));


      // Update the input field:
      inputField.setFont(font);
      // Must follow inputField.setFont, because the multi-line field copies inputField's font.
      syncFieldFonts();

      // Update the output field
      toField.setFont(font);

      // Update GUI:
      validate();

      // Set focus back:
      setFocus();
   } // applyFont

   /**
    * Increases or decreases the font size by <code>amt</code>.
    *
    * @param amt the amount by which to increase the font size (can be negative)
    */
   public void fontSizeChange(int amt)
   {
      Font oldFont = outputPane.getFont();
      int newSize = oldFont.getSize() + amt;

      // make sure we don't create a zero- or negative-sized font.
      if (newSize < 1)
      {
         newSize = 1;
      }

      Font newFont = new Font(oldFont.getName(), oldFont.getStyle(), newSize);
      applyFont(newFont);
   } // fontSizeChange

   public void setFontSize(int fontSize)
   {
      this.fontSize = fontSize;
      // The pane is null before buildLayout, so an early call only records the size that
      // createStyles will use.
      if (outputPane != null)
      {
         Font newFont = new Font("SansSerif", Font.PLAIN, this.fontSize);
         applyFont(newFont);
      }
   }


   /**
    * Go through all paragraphs, changing the paragraph attributes of all
    * paragraphs that match the name of <code>newStyle</code>. Then go through all
    * character elements and change any character attributes that match the name of
    * <code>newStyle</code>. This is called anytime a <code>Style</code> is changed.
    */
   public static void reapplyStyles(JTextPane myPane, Style newStyle)
   {
      Element rootElem = myPane.getDocument().getDefaultRootElement();

      // Paragraph attributes are replaced wholesale (true) by the style. Character runs are
      // matched separately because text inserted via insertString carries the style name on the
      // run, not the paragraph.
      int numParagraphs = rootElem.getElementCount();

      for (int i = 0; i < numParagraphs; i++)
      {
         Element paragraphElem = rootElem.getElement(i);
         AttributeSet as = paragraphElem.getAttributes();

         // Look to see if it matches the name of the new style:
         String name = (String) as.getAttribute(StyleConstants.NameAttribute);

         // Is this style component a paragraph that matches the newStyle's name?
         if (newStyle.getName().equals(name))
         {
            // Redo the style:
            int paragraphStart = paragraphElem.getStartOffset();
            int paragraphEnd = paragraphElem.getEndOffset();

            // reset paragraph attributes (pass true here so we replace
            // ALL attrs):
            myPane.getStyledDocument().
                  setParagraphAttributes(paragraphStart,
                        (paragraphEnd - paragraphStart),
                        newStyle, true);

         }

         // Now go through all character attrs:
         for (int j = 0; j < paragraphElem.getElementCount(); j++)
         {
            Element charElem = paragraphElem.getElement(j);
            as = charElem.getAttributes();

            // Look to see if it matches the name of the new style:
            name = (String) as.getAttribute(StyleConstants.NameAttribute);

            // Is this character element one that matches the newStyle's name?
            if (newStyle.getName().equals(name))
            {
               // Redo the style:
               int charStart = charElem.getStartOffset();
               int charEnd = charElem.getEndOffset();

               // reset char attributes (pass anything for 4th arg here since we
               // are setting a Style (so all attrs will be added anyway)
               myPane.getStyledDocument().
                     setCharacterAttributes(charStart,
                           (charEnd - charStart),
                           newStyle, true);

            }
         }         // Go through all character attributes of this paragraph
      }            // Go through all paragraphs
   }               // reapplyStyles

   private void syncFieldFonts()
   {
      Font fontMain = inputField.getFont();

      if (fontMain != null)
      {
         multiLineField.setFont(new Font(fontMain.getName(), fontMain.getStyle(),
               fontMain.getSize()));
      }
   }

   @Override
   public void modeChangeRequested(final int preMode, final int postMode)
         throws GuiNotImplementedException
   {
      // Mode changes can be requested from outside the event thread, so all component swapping is
      // queued on it. activeField is reassigned first so the later layoutForMode and setFocus act
      // on the field for postMode.
      SwingUtilities.invokeLater((new Runnable()
      {
         public void run()
         {
            // Sheet mode uses the multi-line field
            if (postMode == 3)
            {
               // Fonts are copied to the multi-line field only on the first switch into mode 3.
               // Later font changes reach it through applyFont, which calls syncFieldFonts.
               if (!syncDone)
               {
                  syncFieldFonts();
                  syncDone = true;
               }
               activeField = multiLineField;
            }
            else
            {
               // We can have only one active input field at a time!
               activeField = inputField;
            }

            // Programming mode
            if (postMode == 2)
            {
               // Programming mode replaces the whole interactive panel. mainPanel is kept in its
               // field so a later switch back can re-add it.
               removeAll();
               ensureProgrammingPanel();
               add(programmingPanel, BorderLayout.CENTER);
               programmingPanel.setTitle();
               if (frame != null && menuBar != null)
               {
                  frame.setJMenuBar(menuBar);
               }
               programmingPanel.setFocus();
               validate();
               repaint();
            }
            else
            {
               // The main panel is removed only when leaving mode 2 (or any mode other than 0, 1,
               // 3). When switching among 0, 1 and 3 it is still attached, and only the south
               // panel is rebuilt.
               if (preMode != 0 &&
                     preMode != 1 &&
                     preMode != 3)
               {
                  removeAll();
                  add(mainPanel, BorderLayout.CENTER);
               }

               layoutForMode(postMode);
               if (postMode == 0)
               {
                  // The "To:" field is cleared on entry to mode 0 so stale text from an earlier
                  // session isn't converted against.
                  toField.setText("");
               }
               if (frame != null)
               {
                  frame.setTitle("Calrira");
               }
               if (frame != null && menuBar != null)
               {
                  frame.setJMenuBar(menuBar);
               }
               validate();
               repaint();
               scrollOutputToEnd();
               setFocus();
            }

            if (menuBar != null)
            {
               menuBar.updateForMode(postMode);
            }
         }
      }));
   }

   /**
    * Return the interactive controller handling the logic for interaction.
    */
   public InteractiveController getController()
   {
      return controller;
   }

   /**
    * Sets the current menu bar
    */
   public void setMenuBar(SwingMenuBar mbar)
   {
      menuBar = mbar;
      // The panel may already exist through doLoadFile or getProgrammingPanel, so it receives the
      // new menu bar too.
      if (programmingPanel != null)
      {
         programmingPanel.setMenuBar(menuBar);
      }
   }

   /**
    * This is called from initializeFrame which sends its own frame
    *
    * @param frame the frame to use
    */
   public void setFrame(JFrame frame)
   {
      this.frame = frame;
      // In mode 2 the programming panel's title is set again now that a frame exists to hold it.
      if (controller.getMode() == 2
            && programmingPanel != null)
      {
         programmingPanel.setTitle();
      }
   }

   /**
    * Initializes frame from any SwingInteractivePanel as const parameter
    */
   public static JFrame initializeFrame(final SwingInteractivePanel panel,
                                        boolean active)
   {
      JFrame frame = new JFrame("Calrira");
      frame.getContentPane().setLayout(new BorderLayout());
      frame.getContentPane().add(panel, BorderLayout.CENTER);

      // Create menu bar for the mode
      if (active)
      {
         // Only active windows get a menu bar. Without one, menu updates and interrupt toggling
         // are skipped through the null checks.
         SwingMenuBar menuBar = new SwingMenuBar(frame, panel);
         panel.setMenuBar(menuBar);
         frame.setJMenuBar(menuBar);
      }

      ComponentUtils.enableLocationByPlatform(frame);

      // Must precede installing the input dialog and any programming-panel creation that needs the
      // frame.
      panel.setFrame(frame);
      panel.getInterpreter().getEnvironment().setInputManager(new SwingInputDialog(frame));
      frame.setSize(panel.width, panel.height);
      frame.addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent e)
         {
            // Closing the window ends the whole JVM, including any running calculation.
            System.exit(0);
         }

         @Override
         public void windowOpened(WindowEvent e)
         {
            panel.setFocus();
         }
      });

      // The icon is optional. A missing resource just leaves the platform default.
      java.net.URL url = panel.getClass().getResource("/data/icon.gif");
      if (url != null)
      {
         Toolkit toolkit = frame.getToolkit();
         if (toolkit != null)
         {
            Image im = toolkit.getImage(url);
            if (im != null)
            {
               frame.setIconImage(im);
            }
         }
      }
      frame.setVisible(true);
      return frame;
   }

   private void ensureProgrammingPanel()
   {
      // Created lazily. Frame is captured at creation, so if this happens before setFrame the
      // panel holds null.
      if (programmingPanel == null)
      {
         this.programmingPanel = new SwingProgrammingPanel(frame,
               controller.getProgramArgs());
      }
   }

   public SwingProgrammingPanel getProgrammingPanel()
   {
      ensureProgrammingPanel();
      return programmingPanel;
   }

   /**
    * Starts the Swing interactive window.
    */
   public static void main(final String[] myArgs)
   {
      // All Swing construction happens on the event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            //Set the look and feel to system-specific look and feel
            try
            {
               javax.swing.UIManager.setLookAndFeel(
                     javax.swing.UIManager.getSystemLookAndFeelClassName());
            }
            catch (Exception exc)
            {
               //Quietly go on without setting the look and feel
            }

            final SwingInteractivePanel panel = new SwingInteractivePanel(0);

            // Arguments are processed before the frame is shown, so a mode change they request is
            // queued behind frame creation.
            panel.getController().processArguments(myArgs);
            initializeFrame(panel, true);
         } // run
      }); // invokeLater
   } // main
}
