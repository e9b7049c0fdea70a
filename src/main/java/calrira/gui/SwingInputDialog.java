package calrira.gui;

import calrira.expr.Environment;
import calrira.io.FieldSpec;
import calrira.io.InputHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 *  This displays an input dialog and handles prompting for values
 *  from the user.  (See InputHandler interface.)  In the case of Swing
 *  mode, a panel is displayed with fields for each field entry
 *  specified, and when the user returns the values, they are returned
 *  in string form in an array.
 *
 */

public class SwingInputDialog extends JDialog implements InputHandler {

   private JLabel       messageLabel;

   private JPanel       fieldPanel;
   Vector               fields;

   private JScrollPane  scrollPane;

   private GridBagConstraints labelConstraints;
   private GridBagConstraints fieldConstraints;

   private boolean      result;
   /**
    * Kept as the owner for JOptionPane in convert.
    */
   private JFrame	owner;

   // Background color for fields.
   private final static Color BACKGROUND_COLOR = new Color( 0,     60,   0   );

   public SwingInputDialog( JFrame parent ) {
      super( parent, "Calrira Input", true );

      owner = parent;

      setBackground( Color.black );

      messageLabel = new JLabel( "", SwingConstants.CENTER );
      messageLabel.setOpaque( true );
      messageLabel.setBackground( Color.black );
      messageLabel.setForeground( Color.green );
      messageLabel.setBorder( BorderFactory.createEmptyBorder( 7, 0, 4, 0 ) );

      Button okButton = new Button( "OK" );

      okButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            setResult( true );
            // Result is set before hiding because hiding ends the modal show() the caller is
            // waiting on.
            SwingInputDialog.this.hide();
         }
      } );

      Container mainPane = getContentPane();

      GridBagLayout layout = new GridBagLayout();

      fieldPanel = new JPanel( layout );
      fieldPanel.setBorder( BorderFactory.createMatteBorder(10, 0, 10, 0, Color.black) );
      fieldPanel.setBackground( Color.black );

      scrollPane = new JScrollPane( fieldPanel,
                                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane.setBorder( BorderFactory.createEmptyBorder() );

      fields = new Vector();

      mainPane.add( messageLabel, BorderLayout.NORTH );
      mainPane.add( scrollPane, BorderLayout.CENTER );
      mainPane.add( okButton, BorderLayout.SOUTH );

      addWindowListener( new WindowAdapter() {
         // Assumes at least one field; this handler also fires for dialogs with no fields, and
         // elementAt(0) then throws.
         public void windowOpened( WindowEvent we ) {
            // Kick it off on the right foot.

            JTextComponent c = (JTextComponent)fields.elementAt( 0 );
            c.requestFocus();
            c.setCaretPosition( c.getText().length() );
         }

         // Sets the caret to the end of the first field each time the window gains focus.
         public void windowGainedFocus( WindowEvent we ) {
            // Put focus on first component.

            JTextComponent c = (JTextComponent)fields.elementAt( 0 );
            c.setCaretPosition( c.getText().length() );
            c.requestFocus();
         }

         // Hiding without setting the result makes the caller treat the close as cancel.
         public void windowClosing( WindowEvent we ) {
            // Catch user trying to close dialog.

            SwingInputDialog.this.hide();
         }
      } );

      setResizable( true );

      labelConstraints = new GridBagConstraints();
      labelConstraints.gridx = 0;
      labelConstraints.anchor = GridBagConstraints.EAST;

      fieldConstraints = new GridBagConstraints();
      fieldConstraints.gridx = 1;
      fieldConstraints.weightx = 1.0;
      fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
      fieldConstraints.fill = GridBagConstraints.HORIZONTAL;

   }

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

      // Reset before the blocking show() so only OK or Enter yields a result.
      setResult( false );

      show();
   }

   /**
    *  Prompt the user for an input, returning the results as a single string.
    *  This puts up a modal input dialog.
    */
   public String convert( String query, String defaultValue, Environment env ) {
      // Uses a standard option dialog rather than this one; it returns null on cancel.
      return JOptionPane.showInputDialog( owner, query, defaultValue );
   }


   /**
    *  Prompt the user for multiple fields according to a specification, and
    *  return the values as an array of strings.
    */
   public String[] convertArgs( String query, FieldSpec[] fs, Environment env ) {
      clearFields();

      if ( query == null )
         messageLabel.setText( "" );
      else
         messageLabel.setText( query );

      JTextComponent c = null;
      for ( int i = 0; i < fs.length; i++ ) {
         c = createField( fs[i] );
         fields.addElement( c );
      }

      // Only the last field submits on Enter.
      if ( c instanceof JTextField ) {
         ((JTextField)c).addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ev ) {
               setResult( true );
               SwingInputDialog.this.hide();
            }
         } );
      }

      showCentered();

      // Null means cancelled.
      if ( !getResult() )
         return null;

      // Reorganize result into array of strings.
      int size = fields.size();
      String[] results = new String[size];

      for ( int i = 0; i < size; i++ ) {
         String r = ((JTextComponent)fields.elementAt( i )).getText();
         // Callers never see null entries.
         if ( r == null ) r = "";
         results[i] = r;
      }

      return results;
   }


   private void clearFields() {
      fieldPanel.removeAll();
      fields.clear();
   }

   private JTextComponent createField( FieldSpec f ) {
      return createLabeledField( f.firstArg, f.secondArg );
   }

   /**
    *  Create a labeled field.
    *
    *  @param label Name of field or null if none
    *  @param defaultValue  If not null, the default text value to put in the TextField.
    */
   private JTextComponent createLabeledField( String label, String defaultValue ) {

      if ( label != null ) {
         JLabel l = new JLabel( label, SwingConstants.RIGHT );

         l.setBorder( BorderFactory.createMatteBorder(3, 7, 3, 7, Color.black) );
         l.setOpaque( true );
         l.setBackground( Color.black );
         l.setForeground( Color.green  );

         fieldPanel.add( l, labelConstraints );
      }

      JTextField tf = new JTextField();

      tf.setBackground( BACKGROUND_COLOR );
      tf.setOpaque( true );
      tf.setForeground( Color.green );

      tf.setCaretColor( Color.yellow );

      // Matte border in black blends the field edges into the black panel.
      tf.setBorder( BorderFactory.createMatteBorder( 3, 0, 3, 7, Color.black ) );

      tf.setColumns( 20 );

      if ( defaultValue != null ) {
         tf.setText( defaultValue );
      }

      fieldPanel.add( tf, fieldConstraints );
      return tf;
   }

   // Return the result in a thread-safe fashion.
   // Events happen in EventQueue thread.
   private synchronized void setResult( boolean result ) {
      this.result = result;
   }

   private synchronized boolean getResult() {
      return result;
   }

}
