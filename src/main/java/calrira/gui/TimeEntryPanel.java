/*
 * Lets the user enter a time in three two-column text fields for hour, minute and second, which
 * start out filled with the current local time. getTime joins whatever the fields hold into an
 * "HH:MM:SS" string. Both the initial fill and getTime pass each value through padWithZeros, which
 * left-pads short strings to two characters and leaves longer strings unchanged. The main method
 * shows the panel alone in a frame and prints the entered time when that frame is closed.
 */
package calrira.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

/**
 *  This allows the user to enter a time as text and return it as a
 *  String.
 */

public class TimeEntryPanel extends Panel {
   private java.awt.TextField hourField;
   private java.awt.TextField minuteField;
   private java.awt.TextField secondField;

   public TimeEntryPanel() {
      layoutComponents();
   }

   private void layoutComponents() {
      setLayout( new FlowLayout() );
      Calendar cal = Calendar.getInstance();

      hourField = new TextField(2);
      // HOUR_OF_DAY runs from 0 to 23, so 9 p.m. shows as "21" and 9 a.m. shows as "09".
      int hour = cal.get( Calendar.HOUR_OF_DAY );
      hourField.setText( padWithZeros( Integer.toString(hour), 2 ) );

      minuteField = new TextField(2);
      int minute = cal.get( Calendar.MINUTE );
      minuteField.setText( padWithZeros( Integer.toString(minute), 2 ) );

      secondField = new TextField(2);
      int second = cal.get( Calendar.SECOND );
      secondField.setText( padWithZeros( Integer.toString(second), 2 ) );

      // Each 2x1 grid places its label above its field, and the FlowLayout puts the three grids
      // side by side.
      Panel p2 = new Panel( new GridLayout(2,1) );
      p2.add( new Label( "Hour" ) );
      p2.add( hourField );
      add( p2 );

      p2 = new Panel( new GridLayout(2,1) );
      p2.add( new Label( "Min" ) );
      p2.add( minuteField );
      add( p2 );

      p2 = new Panel( new GridLayout(2,1) );
      p2.add( new Label( "Sec" ) );
      p2.add( secondField );
      add( p2 );

   }


   /**
    * Example: fields holding "7", "5" and "30" give "07:05:30"; an empty field becomes "00", and
    * "123" passes through unchanged.
    */
   public String getTime() {
      StringBuffer buffer = new StringBuffer( 32 );
      buffer.append( padWithZeros( hourField.getText(), 2 ) );
      buffer.append( ":" );
      buffer.append( padWithZeros( minuteField.getText(), 2 ) );
      buffer.append( ":" );
      buffer.append( padWithZeros( secondField.getText(), 2 ) );
      return buffer.toString();
   }


   /**
    * Prepends digits minus curLen zeros, so ("5", 2) gives "05" and ("", 2) gives "00".
    */
   private String padWithZeros( String s, int digits ) {
      int curLen = s.length();
      if ( curLen < digits ) {
         StringBuffer buf = new StringBuffer();
         for ( int i = 0; i < digits - curLen; i++ ) {
            buf.append( '0' );
         }
         buf.append( s );
         return new String( buf );
      } else {
         return s;
      }
   }

   public static void main( String[] argv ) {
      final TimeEntryPanel panel = new TimeEntryPanel();
      Frame f = new Frame( "TimeEntryPanel" );
      f.setLayout( new BorderLayout() );
      f.add( panel, BorderLayout.CENTER );
      f.pack();

      f.addWindowListener( new WindowAdapter() {
         public void windowClosing( WindowEvent e ) {
            // Prints the entered time and then ends the JVM, because this frame is the only
            // window.
            System.out.println( panel.getTime() );
            System.exit(0);
         }
      } );

      f.setVisible( true );
   }
}
