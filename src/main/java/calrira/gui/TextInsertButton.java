package calrira.gui;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button that inserts text around the caret or selection in the component returned by provider.
 */
public class TextInsertButton extends Button {
   private String openText;
   private String closeText;
   private String altOpenText;
   private String altCloseText;
   
   private ActiveFieldProvider provider;
   
   // Offset added to caret position after inserting.
   private int caretOffset;

   /**
    * No alternate texts, so a selection is always wrapped in openText and closeText.
    */
   public TextInsertButton( String label, String openText, String closeText, 
        ActiveFieldProvider provider)
   {
      super( label );

      this.openText = openText;
      this.closeText = closeText;
      this.altOpenText = null;
      this.altCloseText = null;

      this.provider = provider;
      caretOffset = 0;
      
      attachListener();
   }
   
   /**
    * Create a TextInsertButton to insert text when the user presses
    * it.
    * 
    * @param label the name associated with this button
    * @param openText text to insert before the cursor on button click
    * @param closeText text to insert after the cursor on button click
    * @param altOpenText text to insert before selected text on button click
    * @param altCloseText text to insert after selected text on button click
    * @param caretOffset if not 0, the caret is placed this far past the
    *        end of the inserted text on button click
    * @param provider the source of the active component where text is inserted.
    */
   public TextInsertButton( String label, String openText, String closeText, 
        String altOpenText, String altCloseText, int caretOffset, ActiveFieldProvider provider)
   {
      super( label );

      this.openText = openText;
      this.closeText = closeText;
      this.altOpenText = altOpenText;
      this.altCloseText = altCloseText;

      this.provider = provider;
      this.caretOffset = caretOffset;
      
      attachListener();
   }
   
   private void attachListener() {

      addActionListener( new ActionListener() {
		public void actionPerformed( ActionEvent ae ) {
			// Assumes the provider returns a non-null component.
			java.awt.TextComponent tc = provider.getActiveField();

			String s = tc.getText();
			int p1 = tc.getSelectionStart();
			int p2 = tc.getSelectionEnd();

			// No text selected 
			// -- insert normal open and closing text.
			// Selected text 
			// -- wrap selected text with alternate open and
			//    closing text.
			if((p1 - p2==0) || (altOpenText==null)){
				tc.setText(s.substring( 0, p1 ) + openText +
					   s.substring( p1, p2 ) + closeText + 
						s.substring( p2 ) );       
				p1+=openText.length();
				if(caretOffset!=0) {
					// With caretOffset set, the caret lands past the whole insertion. E.g. open
					// "(", close ")", selection 2..5, offset 1: caret 5+1+1+1 = 8.
					p1=p2+closeText.length()+openText.length()+
					     caretOffset;
				}
			} else{
				tc.setText(s.substring( 0, p1 ) + altOpenText +
					   s.substring( p1, p2 ) + altCloseText + 
						s.substring( p2 ) );       
				p1+=altOpenText.length();
				if(caretOffset!=0) {
					p1=p2+altOpenText.length()+altCloseText.length()+
					     caretOffset;
				}
			}
			tc.setCaretPosition( p1 );
			// The selection is collapsed to the caret so nothing is left highlighted.
			tc.setSelectionStart( p1 );
			tc.setSelectionEnd( p1 );

			tc.requestFocus();
		}
	} );
   }    

}
