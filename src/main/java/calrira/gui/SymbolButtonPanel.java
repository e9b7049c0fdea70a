package calrira.gui;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.event.ActionListener;

/**
 * The SymbolButtonPanel displays symbol-inserting buttons.<p>
 */
public class SymbolButtonPanel extends Panel
{
   /**
    * The dialog for displaying time options.
    */
   private TimeDialog timeDialog;

   /**
    * The class that will receive the text added from this class.
    */
   private ActiveFieldProvider host;

   /**
    * The component used for modality and for positioning dialog boxes.
    */
   private Frame parent;

   /**
    * Create a SymbolButtonPanel.  The passed-in text field provider will have
    * the getActiveField() method called on it to determine the text field to be modified
    * when symbols are entered.
    */
   public SymbolButtonPanel(ActiveFieldProvider a_provider, Frame parent)
   {
       // Zero gaps pack the buttons tightly against each other.
       FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
       flowLayout.setVgap(0);
       flowLayout.setHgap(0);

       setLayout(flowLayout);
       host = a_provider;
       this.parent=parent;
       buildButtons();
   }

   /**
    * Build the set of buttons to display and attach action listeners.
    */
   private void buildButtons()
   {
       ActionListener al;

       // The time dialog is created lazily on first use.
       timeDialog = null;

       Button t = new Button("Time");
       al = new ActionListener()
       {
           public void actionPerformed(java.awt.event.ActionEvent p1)
           {
               // Created on first use and then reused, so later uses keep the same dialog.
               if (timeDialog == null)
                   timeDialog = new TimeDialog( parent );

               timeDialog.showDialog();

               String s = timeDialog.getValue();

               // A null value leaves the field untouched.
               if (s != null)
               {
                   TextComponent destField = host.getActiveField();
                   StringBuffer sb = new StringBuffer(destField.getText());
                   // Insert at the caret, then move the caret past the insertion. For example,
                   // text "ab" with caret 1 and value "xy" gives "axyb" with the caret at 3.
                   int insertPos = destField.getCaretPosition();
                   sb.insert(insertPos, s);
                   String finalString = new String(sb);
                   destField.setText(finalString);
                   destField.setCaretPosition(insertPos + s.length());
                   destField.requestFocus();
               }
           }
       };
       t.addActionListener(al);
       add(t);

       add(new TextInsertButton("\" \"", "\"", "\"", host));
       add(new TextInsertButton("[ ]", "[", "]", host));
       add(new TextInsertButton("( )", "(", ")", host));
       add(new TextInsertButton("/", "/ (", ")", host));
       add(new TextInsertButton("^", "", "^", "(", ")^", -1, host));
       add(new TextInsertButton("^( )", "", "^()", "(", ")^()", -1, host));
   }

}
