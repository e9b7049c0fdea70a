/*
 * Declares what a Calrira interactive window must offer: integer mode codes, appending input and
 * output text, setting the from and to fields, size, font and focus, loading a file, and handling
 * a mode change request.
 */
package calrira.gui;

import java.io.File;

/**
 *
 * An "interactive" view of Calrira.
 *
 **/

public interface InteractiveView
{
  public static final int MODE_CONVERT      = 0;
  public static final int MODE_ONE_LINE     = 1;
  public static final int MODE_PROGRAMMING  = 2;
  public static final int MODE_MULTI_LINE   = 3;
  /**
   * Neither menu bar's updateForMode has a case for 4 through 9, so passing one of these leaves
   * every mode item enabled.
   */
  public static final int MODE_4 = 4;
  public static final int MODE_5 = 5;
  public static final int MODE_6 = 6;
  public static final int MODE_7 = 7;
  public static final int MODE_8 = 8;
  public static final int MODE_9 = 9;
  
  public void appendInput( String t );
  public void appendOutput( String t );  
  public void setInteractiveRunning  (boolean running);  
  public void setFromText (String t);  
  public void setToText(String t);
  public void setWidth(int i);  
  public void setHeight(int i);  
  public void setFontSize(int i);  
  public void setFocus(); 
  public void doLoadFile(File file);  
  /**
   * Requests a switch from fromMode to inputMode. A refused change throws GuiNotImplementedException.
   */
  public void modeChangeRequested (int fromMode, int inputMode) throws GuiNotImplementedException;
}
