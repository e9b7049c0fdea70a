package calrira.gui;

import calrira.expr.Environment;
import calrira.io.FieldSpec;
import calrira.io.InputHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 *  This displays an input dialog and handles prompting for values
 *  from the user.  (See InputHandler interface.)  In the case of AWT
 *  mode, a panel is displayed with fields for each field entry
 *  specified, and when the user returns the values, they are returned
 *  in string form in an array.
 *
 */

public class AwtInputDialog extends Dialog implements InputHandler {

   private Label        messageLabel = new Label();

   private Panel        fieldPanel;
   /**
    * Text components in display order; index i of convertArgs's result is the i-th field here.
    */
   Vector               fields;

   private GridBagConstraints labelConstraints;
   private GridBagConstraints fieldConstraints;

   private boolean      result;

   public AwtInputDialog( Frame parent ) {
      super( parent, "Calrira Input", true );

      messageLabel.setAlignment( Label.CENTER );

      Button okButton = new Button( "OK" );

      okButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            // The result must be set before hiding, since hiding releases the blocked caller,
            // which then reads it.
            setResult( true );
            AwtInputDialog.this.hide();
         }
      } );

      GridBagLayout layout = new GridBagLayout();

      fieldPanel = new Panel( layout );

      fields = new Vector();

      add( messageLabel, BorderLayout.NORTH );
      add( fieldPanel, BorderLayout.CENTER );
      add( okButton, BorderLayout.SOUTH );

      addWindowListener( new WindowAdapter() {
         // Assumes at least one field exists; with none, elementAt(0) throws.
         public void windowOpened( WindowEvent we ) {
            // Kick it off on the right foot.

            java.awt.TextComponent c = (java.awt.TextComponent)fields.elementAt( 0 );
            c.setCaretPosition( c.getText().length() );
            c.requestFocus();
         }

         public void windowGainedFocus( WindowEvent we ) {
         }

         // Closing hides without setting the result, so the caller sees a cancel and gets null.
         public void windowClosing( WindowEvent we ) {
            // Catch user trying to close dialog.
            AwtInputDialog.this.hide();
         }
      } );

      setResizable( true );

      labelConstraints = new GridBagConstraints();
      labelConstraints.gridx = 0;
      labelConstraints.anchor = GridBagConstraints.EAST;

      fieldConstraints = new GridBagConstraints();
      fieldConstraints.gridx = 1;
      fieldConstraints.weightx = 1.0;
      // REMAINDER ends the row after each field, so every label and field pair takes its own row.
      fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
      fieldConstraints.fill = GridBagConstraints.HORIZONTAL;

   }

   /**
    * Width is at least the parent's width; height is the dialog's preferred height.
    */
   private void showCentered() {
      // Packs the dialog, centers it over its parent and shows it.
      pack();
      validate();

      Component parent = getParent();
      Point loc = parent.getLocationOnScreen();
      Dimension parentSize = parent.getSize();
      Dimension dialogSize = getPreferredSize();

      int w = dialogSize.width;
      if ( w < parentSize.width ) w = parentSize.width;
      int h = dialogSize.height;

      setSize( w, h );
      setLocation( loc.x + ( parentSize.width - w ) / 2,
                   loc.y + ( parentSize.height - h ) / 2 );

      // Reset to false before show() because show() blocks on this modal dialog; only OK or Enter
      // sets it true.
      setResult( false );
      show();
   }

   /**
    *  Prompt the user for an input.
    */
   public String convert( String query, String defaultValue, Environment env ) {
      // Old fields are removed first, so one dialog can be reused across prompts.
      clearFields();

      if ( query == null )
         messageLabel.setText( "" );
      else
         messageLabel.setText( query );

      java.awt.TextComponent c = createLabeledField( null, defaultValue );
      fields.addElement( c );

      // Enter in the single field acts like OK.
      if ( c instanceof java.awt.TextField ) {
         ((java.awt.TextField)c).addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ev ) {
               setResult( true );
               AwtInputDialog.this.hide();
            }
         } );
      }

      showCentered();

      // Null means cancelled, distinct from an empty entry.
      if ( !getResult() )
         return null;


      String str = ((java.awt.TextComponent)fields.elementAt( 0 )).getText();

      return str;
   }


   /**
    *  Prompt the user for multiple fields according to a specification, and
    *  return the values as an array of strings.
    */
   public String[] convertArgs( String query,
                                   FieldSpec[] fs,
                                   Environment env ) {
      // An empty fs leaves no fields, and windowOpened then fails on elementAt(0).
      clearFields();

      if ( query == null )
         messageLabel.setText( "" );
      else
         messageLabel.setText( query );

      java.awt.TextComponent c = null;
      for ( int i = 0; i < fs.length; i++ ) {
         c = createField( fs[i] );
         fields.addElement( c );
      }

      // Only the last field gets the Enter-submits listener, so Enter in earlier fields does not
      // close the dialog.
      if ( c instanceof java.awt.TextField ) {
         ((java.awt.TextField)c).addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ev ) {
               setResult( true );
               AwtInputDialog.this.hide();
            }
         } );
      }

      showCentered();

      if ( !getResult() )
         return null;

      // Reorganize result into array of strings.
      int size = fields.size();
      String[] results = new String[size];

      for ( int i = 0; i < size; i++ ) {
         String r = ((java.awt.TextComponent)fields.elementAt( i )).getText();
         // Null text is stored as "" so callers get non-null entries.
         if ( r == null ) r = "";
         results[i] = r;
      }

      return results;
   }


   private void clearFields() {
      fieldPanel.removeAll();
      fields.clear();
   }

   // Return the result in a thread-safe fashion.
   // Events happen in EventQueue thread.
   private synchronized void setResult( boolean result ) {
      this.result = result;
   }

   private synchronized boolean getResult() {
      return result;
   }

   private java.awt.TextComponent createField( FieldSpec f ) {
      return createLabeledField( f.firstArg, f.secondArg );
   }

   /**
    *  Create a labeled field.
    *
    *  @param label Name of field or null if none
    *  @param defaultValue  If not null, the default text value to put in the TextField.
    */
   private java.awt.TextComponent createLabeledField( String label, String defaultValue ) {

      if ( label != null ) {
         Label l = new Label();
         l.setAlignment( Label.RIGHT );
         l.setText( label );
         fieldPanel.add( l, labelConstraints );
      }

      java.awt.TextField tf = new java.awt.TextField();
      tf.setColumns( 40 );

      if ( defaultValue != null ) {
         tf.setText( defaultValue );
      }

      fieldPanel.add( tf, fieldConstraints );
      return tf;
   }


}
