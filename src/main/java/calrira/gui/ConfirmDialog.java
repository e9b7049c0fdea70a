/*
 * Modal OK/Cancel dialog that reports which button the user pressed. showDialog sets the message
 * and title, packs, centers the dialog over the parent frame and then blocks in setVisible(true).
 * Each button listener stores OK or CANCEL in result before hiding the dialog, and showDialog
 * returns that stored value once the call unblocks.
 */
package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  This is a generic OK/Cancel dialog.
 *
 */

public class ConfirmDialog extends Dialog {

   private Label        messageLabel;
   private Button       okButton;
   private Button       cancelButton;

   public final static int CANCEL = 0;
   public final static int OK     = 1;

   /**
    * Starts as CANCEL, and only the two button listeners change it.
    */
   private int          result = CANCEL;


   public ConfirmDialog( Frame parent ) {
      // true makes the dialog modal, which is why setVisible(true) in showDialog does not return
      // until a button hides the dialog.
      super( parent, true );
      buildComponents();
   }

   private void buildComponents() {
      messageLabel = new Label();
      messageLabel.setAlignment( Label.CENTER );


      okButton = new Button( "OK" );

      okButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            result = OK;
            setVisible( false );
         }
      } );

      cancelButton = new Button( "Cancel" );

      cancelButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            result = CANCEL;
            setVisible( false );
         }
      } );


      add( messageLabel, BorderLayout.CENTER );

      Panel buttonPanel = new Panel( new FlowLayout( FlowLayout.CENTER ) );
      buttonPanel.add( okButton );
      buttonPanel.add( cancelButton );

      add( buttonPanel, BorderLayout.SOUTH );
   }


   public int showDialog( String message, String title ) {
      messageLabel.setText( message );
      setTitle( title );

      // Packing before getSize makes the size reflect the new message text.
      pack();

      Component parent = getParent();
      Point loc = parent.getLocationOnScreen();
      Dimension parentSize = parent.getSize();
      Dimension dialogSize = getSize();

      // Example: parent at (100,100) sized 400x300 with a 200x100 dialog gives a location of
      // (200,200).
      setLocation( loc.x + (parentSize.width  - dialogSize.width) / 2,
                   loc.y + (parentSize.height - dialogSize.height) / 2 );

      setVisible( true );

      // Read after setVisible returns, so it holds the value set by the button that closed the
      // dialog.
      return result;
   }

}
