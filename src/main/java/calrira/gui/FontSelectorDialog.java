/*
 * A modal AWT dialog for choosing a font size, bold weight and monospaced family. showCentered
 * copies the held font into the controls, centers the dialog over its owner and shows it. OK, or
 * Enter in the size field, builds a new font from the controls and hides the dialog. Cancel only
 * hides it, so the held font stays as it was. Because the dialog is modal, show blocks, and a
 * caller can read getFont once showCentered returns.
 */
package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FontSelectorDialog extends Dialog
{
  private TextField sizeField;
  private Button okButton, cancelButton;
  private Checkbox boldBox;
  private Checkbox monoBox;
  private Font font;

  public FontSelectorDialog(Frame frame, Font font)
  {
    super(frame, "Font Selector", true);
    
    // Kept until applySelection replaces it, and read back by loadFontState on each showing.
    this.font = font;
    
    buildLayout();
  }


  private void
  buildLayout()
  {
    // Zero rows with one column stacks any number of controls vertically, with a 5-pixel gap
    // between them.
    Container options = new Panel( new GridLayout( 0, 1, 0, 5 ) );

    // Allow the user to select a font size here.
    options.add( new Label("Font Size (points)") );

    // Shared by the OK button and by Enter in the size field. It applies the selection before
    // hiding, so the new font is in place when the modal show call returns.
    ActionListener okListener = new ActionListener() {
      public void actionPerformed( ActionEvent evt )
      {
        applySelection();
        hide();
      }
    };
    
    sizeField = new TextField( 3 );
    sizeField.addActionListener( okListener );
    options.add( sizeField );
    
    boldBox = new Checkbox( "Bold", false );
    options.add( boldBox );
    
    monoBox = new Checkbox( "Monospaced", false );
    options.add( monoBox );
    
    add( options, BorderLayout.CENTER );
    
    Container buttonContainer = new Panel( new FlowLayout( FlowLayout.RIGHT ) );
    
    okButton = new Button( "OK" );
    okButton.addActionListener( okListener );
    
    cancelButton = new Button( "Cancel" );
    cancelButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent evnt )
      {
        hide();
      }
      } );
    buttonContainer.add( okButton );
    buttonContainer.add( cancelButton );
    
    add( buttonContainer, BorderLayout.SOUTH );
    pack();
  }


  /**
   * Applies the selected font.
   */
  private void
  applySelection()
  {
    // Only plain or bold can result, so an italic style on the held font is not carried over. For
    // example, bold and monospaced checked with "14" typed gives Font("Monospaced", BOLD, 14).
    int fontStyle = Font.PLAIN;
    if ( boldBox.getState() )
      fontStyle = Font.BOLD;
    
    String fontFamily = "SansSerif";
    if ( monoBox.getState() )
      fontFamily = "Monospaced";
      
    font = new Font( fontFamily, fontStyle, getFontSize() );
  }


  public int
  getFontSize()
  {
    // Falls back to 12 when the text is empty or not an integer, such as "abc". Any integer that
    // parses, including 0, is returned unchanged.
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
    // With a null font the checkboxes keep their earlier states and the size field shows 12.
    int fontSize = 12;

    if (font != null)
    {
      fontSize   = font.getSize();
      
      if ((font.getStyle() & Font.BOLD) == 0)
        boldBox.setState( false );
      else
        boldBox.setState( true );
      
      // Only the exact logical name "Monospaced" checks the box; any other family leaves it
      // unchecked.
      if ( font.getName().equals( "Monospaced" ))
        monoBox.setState( true );
      else
        monoBox.setState( false );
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
    // The owner must be showing on screen, because getLocationOnScreen throws otherwise. For
    // example, an owner at (100, 50) sized 600x400 and a dialog sized 200x150 put the dialog at
    // (300, 175).
    Point parentPos = parent.getLocationOnScreen();
    Dimension parentSize = parent.getSize();
    Dimension mySize = getSize();
    setLocation( parentPos.x + (parentSize.width - mySize.width) / 2,
                 parentPos.y + (parentSize.height - mySize.height) / 2 );

    sizeField.selectAll();
    pack();
    show();
    sizeField.requestFocus();
  }
  
}
