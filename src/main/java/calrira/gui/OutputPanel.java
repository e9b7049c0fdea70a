/*
 * Collects program output in a read-only monospaced text area and shows it in a non-modal dialog
 * over the parent frame. output and outputln append text and then call showOutputWindow, which
 * builds the dialog on first use, places this panel inside it and brings it forward on every call.
 * The Close button and the window's close box both hide the dialog and clear the text. The Stop
 * button forwards to the ProgrammingPanel's stopProgram when one was given, and it stays disabled
 * until setStopEnabled(true) is called.
 */
package calrira.gui;

import calrira.io.OutputManager;

import java.awt.BorderLayout;
import java.awt.Button;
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
 *  This is the output window for Calrira, implementing OutputManager.
 *
 *<p>
 *
 * This implementation uses AWT.
 *
 */

public class OutputPanel extends Panel implements OutputManager {

   TextArea          outputArea;
   Dialog            outputDialog;
   private Frame     parent;

   private Button    clearButton;
   private Button    closeButton;
   private Button    stopButton;

   private ProgrammingPanel programPanel;

   public OutputPanel( Frame parent, ProgrammingPanel programPanel ) {
      this.parent = parent;

      this.programPanel = programPanel;

      createComponents();
   }


   private void createComponents() {
      // null means the dialog has not been built yet; showOutputWindow creates it when the first
      // output arrives.
      outputDialog = null;

      setLayout( new BorderLayout() );

      outputArea = new TextArea( "", 10, 80, TextArea.SCROLLBARS_BOTH );

      Font f = new Font( "Monospaced", Font.PLAIN, 12 );
      outputArea.setFont( f );
      outputArea.setEditable( false );

      outputArea.addKeyListener( new KeyAdapter() {
         public void keyPressed( KeyEvent ke ) {
            // Moves focus to the next component on Tab rather than leaving focus in the output
            // area.
            if ( ke.getKeyCode() == KeyEvent.VK_TAB ) {
               // Don't allow tabs to go into output area.
               outputArea.transferFocus();
            }
         }
      } );


      Panel buttonPanel = new Panel( new FlowLayout() );

      clearButton = new Button( "Clear" );

      clearButton.addActionListener( new ActionListener() {
         public void actionPerformed( final ActionEvent ae ) {
            clearOutput();
         }
      } );

      buttonPanel.add( clearButton );


      closeButton = new Button( "Close" );

      closeButton.addActionListener( new ActionListener() {
         public void actionPerformed( final ActionEvent ae ) {
            closeDialog();
         }
      } );

      buttonPanel.add( closeButton );

      stopButton = new Button( "Stop" );
      // Stop starts out disabled, and callers enable it through setStopEnabled while a program
      // runs.
      setStopEnabled( false );

      stopButton.addActionListener( new ActionListener() {
         public void actionPerformed( final ActionEvent ae ) {
            // With a null programPanel the Stop button does nothing.
            if ( programPanel != null ) programPanel.stopProgram();
         }
      } );

      buttonPanel.add( stopButton );


      add( outputArea, BorderLayout.CENTER );
      add( buttonPanel, BorderLayout.SOUTH );
   }


   public void output( String str ) {
      outputArea.append( str );
      showOutputWindow();
   }


   public void outputln( String str ) {
      outputArea.append( str + "\n" );
      showOutputWindow();
   }

   public void closeDialog() {
      // Requires showOutputWindow to have run at least once, since outputDialog stays null until
      // then.
      outputDialog.setVisible( false );

      clearOutput();
   }


   public void clearOutput() {
      outputArea.setText( "" );
   }

   public void setStopEnabled( boolean newState ) {
      stopButton.setEnabled( newState );
   }

   private void showOutputWindow() {
      // The dialog is built only once, so this panel is added to a container a single time and
      // later calls reuse it.
      if ( outputDialog == null ) {
         outputDialog = new Dialog( parent, "Calrira Output Window" );

         outputDialog.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent we ) {
               outputDialog.setVisible( false );
               clearOutput();
            }
         } );

         outputDialog.setLayout( new BorderLayout() );

         outputDialog.add( this, BorderLayout.CENTER );

         // The dialog copies the parent frame's size only when it is created; later resizes of the
         // frame are not followed.
         outputDialog.setSize( parent.getSize() );
      }

      // Runs on every append, so new output re-shows and raises the window even after the user has
      // closed it.
      outputDialog.setVisible( true );
      outputDialog.toFront();
   }


   public OutputStream getRawOutputStream() {
      // Always returns null; this panel offers no raw byte stream.
      return null;
   }

}
