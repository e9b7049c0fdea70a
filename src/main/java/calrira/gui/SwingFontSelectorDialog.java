/*
 * The Swing counterpart of the AWT font dialog, built from JDialog, JTextField and JCheckBox.
 * showCentered loads the held font into the controls, centers the dialog over its owner and shows
 * it modally. OK, or Enter in the size field, builds a new font from the size and the two
 * checkboxes and then hides the dialog. Cancel hides it and leaves the font untouched. A caller
 * reads getFont after showCentered returns, because the modal show blocks until the dialog is
 * hidden.
 */
package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SwingFontSelectorDialog extends JDialog
{
    private JTextField sizeField;
    private JButton okButton, cancelButton;
    private JCheckBox boldBox;
    private JCheckBox monoBox;
    private Font font;
    
    public SwingFontSelectorDialog(JFrame frame, Font font)
    {
    	super(frame, "Font Selector", true);
        
        // Replaced only by applySelection, so a cancelled dialog still returns the font it was
        // given.
        this.font = font;
        
        buildLayout();
    }


    private void
    buildLayout()
    {
        // A grid with zero rows and one column stacks any number of controls vertically, 5 pixels
        // apart.
        Container options = new JPanel( new GridLayout( 0, 1, 0, 5 ) );
        
        // Allow the user to select a font size here.
        options.add( new Label("Font Size (points)") );
        
        // The same listener serves the OK button and Enter in the size field. Applying before
        // hiding ensures the caller sees the new font once the modal show returns.
        ActionListener okListener = new ActionListener() {
            public void actionPerformed( ActionEvent evt )
            {
                applySelection();
                hide();
            }
        };
        
        sizeField = new JTextField( 3 );
        sizeField.addActionListener( okListener );
        options.add( sizeField );
        
        boldBox = new JCheckBox( "Bold", false );
        options.add( boldBox );
        
        monoBox = new JCheckBox( "Monospaced", false );
        options.add( monoBox );
        
        // Children of a JDialog go into its content pane rather than into the dialog itself.
        getContentPane().add( options, BorderLayout.CENTER );
        
        Container buttonContainer = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        
        okButton = new JButton( "OK" );
        okButton.addActionListener( okListener );
        
        cancelButton = new JButton( "Cancel" );
        cancelButton.addActionListener( new ActionListener() {
                                            public void actionPerformed( ActionEvent evnt )
                                            {
                                                hide();
                                            }
                                        } );
        buttonContainer.add( okButton );
        buttonContainer.add( cancelButton );
        
        getContentPane().add( buttonContainer, BorderLayout.SOUTH );
        pack();
    }


    /**
     * Applies the selected font.
     */
    private void
    applySelection()
    {
        // Only bold or plain is produced, so any italic in the held font is lost. For example,
        // bold checked, monospaced unchecked and "16" typed gives Font("SansSerif", BOLD, 16).
        int fontStyle = Font.PLAIN;
        if ( boldBox.isSelected() )
            fontStyle = Font.BOLD;
        
        String fontFamily = "SansSerif";
        if ( monoBox.isSelected() )
            fontFamily = "Monospaced";
        
        font = new Font( fontFamily, fontStyle, getFontSize() );
    }


    public int
    getFontSize()
    {
        // 12 is returned when the trimmed text does not parse as an integer. For example, "" or
        // "12pt" give 12, while " 18 " gives 18.
        int result = 12;
        
        try
        {
            result = Integer.parseInt( sizeField.getText().trim() );
        }
        catch (NumberFormatException nfe) { }
        
        return result;
    }


    public Font
    getFont()
    {
        return font;
    }


    public void
    loadFontState()
    {
        // A null font leaves both checkboxes as they were and puts 12 in the size field.
        int fontSize = 12;
        
        if (font != null)
        {
            fontSize   = font.getSize();
      
            // This is a bit test, so a BOLD|ITALIC style (value 3) still checks Bold, because 3 &
            // 1 is not 0.
            boldBox.setSelected((font.getStyle() & Font.BOLD) != 0 );
            
            // Only the exact logical name "Monospaced" checks the box.
            monoBox.setSelected( font.getName().equals( "Monospaced" ) );
        }
        sizeField.setText( Integer.toString( fontSize ) );
    }


    /**
     * Shows this dialog, positioning it centered over its owner window.
     */
    public void
    showCentered()
    {
        loadFontState();
        
        Component parent = getParent();
        // The owner must be showing on screen, or getLocationOnScreen throws. For example, an
        // owner at (0, 0) sized 800x600 and a dialog sized 200x100 place the dialog at (300, 250).
        Point parentPos = parent.getLocationOnScreen();
        Dimension parentSize = parent.getSize();
        Dimension mySize = getSize();
        setLocation( parentPos.x + (parentSize.width - mySize.width) / 2,
            parentPos.y + (parentSize.height - mySize.height) / 2 );
        
        sizeField.selectAll();
        sizeField.requestFocus();
        pack();
        show();
    }
    
}
