package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  A modal OK/Cancel dialog around a TimeEntryPanel that returns the
 *  entered time as a string.
 *
 */

public class TimeDialog extends Dialog {

   private TimeEntryPanel timePanel;

   /**
    * The entered time, or null if the dialog was cancelled.
    */
   private String       value = null;


   public TimeDialog( Frame parent ) {
      // The dialog is modal, so setVisible(true) in showDialog does not return until OK, Cancel or
      // the window close hides it.
      super( parent, "Time", true );
      buildComponents();
   }

   private void buildComponents() {
      Button okButton = new Button( "OK" );

      okButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            // The time is read before hiding, because the next showDialog replaces this panel.
            value = timePanel.getTime();
            setVisible( false );
         }
      } );

      Button cancelButton = new Button( "Cancel" );

      cancelButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            value = null;
            setVisible( false );
         }
      } );

      addWindowListener( new WindowAdapter() {
         public void windowClosing( WindowEvent e ) {
            value = null;
            setVisible( false );
         }
      } );

      Panel buttonPanel = new Panel( new FlowLayout( FlowLayout.CENTER ) );
      buttonPanel.add( okButton );
      buttonPanel.add( cancelButton );

      add( buttonPanel, BorderLayout.SOUTH );
   }


   /**
    * Shows a fresh panel, set to the current time, centered over the parent
    * and blocks until OK or Cancel is pressed.
    */
   public void showDialog() {
      // Each showing gets a fresh panel. The old one is removed so the center holds only one.
      if ( timePanel != null )
         remove( timePanel );

      timePanel = new TimeEntryPanel();
      add( timePanel, BorderLayout.CENTER );
      // Cleared so that a value from an earlier OK cannot carry over into this showing.
      value = null;

      // Packed before centering, because the position is computed from the packed size.
      pack();

      Component parent = getParent();
      // The parent must be showing on screen, or getLocationOnScreen throws.
      Point loc = parent.getLocationOnScreen();
      Dimension parentSize = parent.getSize();
      Dimension dialogSize = getSize();

      // A parent 800 wide at x 100 and a dialog 200 wide give x = 100 + (800 - 200) / 2 = 400.
      setLocation( loc.x + (parentSize.width  - dialogSize.width) / 2,
                   loc.y + (parentSize.height - dialogSize.height) / 2 );

      setVisible( true );
   }

   /**
    * Returns the time entered as "HH:MM:SS", or null if the dialog was
    * cancelled.
    */
   public String getValue() {
      return value;
   }
}
