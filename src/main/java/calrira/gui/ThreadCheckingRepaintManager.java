package calrira.gui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * This checks for violations of Swing's single-threadedness rule.
 * It does this by overriding the RepaintManager, and checking every time a
 * component is added to the list of "dirty" regions.  If that dirty
 * region is showing and we're not in the Event Dispatch Thread, print
 * a stack trace of the violation.
 */
public class ThreadCheckingRepaintManager extends RepaintManager 
{
  private boolean checkingEnabled = false;

  public synchronized boolean isChecking()
  { 
    return checkingEnabled;
  }
  
  public synchronized void setChecking( boolean checking )
  {
    this.checkingEnabled = checking;
  }
  
  public synchronized void addInvalidComponent( JComponent comp )
  {
    checkRepaintThread(comp);
    super.addInvalidComponent(comp);
  }
  
  public void addDirtyRegion( JComponent comp, int x, int y, int w, int h )
  {
    checkRepaintThread(comp);
    super.addDirtyRegion(comp, x, y, w, h);
  }
    
  /**
   * Calls from the Event Dispatch Thread are always accepted. Otherwise, a stack trace is printed
   * unless both checking is off and the component is hidden, or the call came from a repaint()
   * that Swing itself did not call.
   */
  private void checkRepaintThread( JComponent comp )
  {
    // Don't check if we're inside the EDT.
    if (SwingUtilities.isEventDispatchThread())
      return;
    
    // Don't check if we're not enabled, and if the component isn't
    // showing.
    if (!(isChecking() || comp.isShowing()))
      return;
    
    // OK, we actually have to do check.
    Throwable exception = new Exception();
    boolean foundRepaint = false;
    boolean calledFromSwing = false;
    // Consider the case that the repaint call is different from 
    // addDirtyRegion call.
    for (StackTraceElement traceElement : exception.getStackTrace()) 
    {
      if (foundRepaint 
            && traceElement.getClassName().startsWith("javax.swing."))
      {
        calledFromSwing = true;
      }
      
      if ("repaint".equals( traceElement.getMethodName()))
      {
        foundRepaint = true;
      }
    }
    
    // Looks like we found a repaint call in the stack, and it's NOT
    // called from Swing.
    if (foundRepaint && !calledFromSwing)
      return;
        
    // Print the stack trace, then continue.
    exception.printStackTrace();
    System.err.println();
  }
}
