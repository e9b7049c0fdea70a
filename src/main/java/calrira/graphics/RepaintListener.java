package calrira.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener that asks its Repaintable to refresh whenever an action
 * is performed.
 */
public class RepaintListener implements ActionListener {
   /**
    * The target is set only by the constructor and is never replaced.
    */
   private Repaintable target = null;

   public RepaintListener(Repaintable R) {
      target = R;
   }

   public void actionPerformed(ActionEvent ae) {
      // Each action event calls refresh exactly once.
      target.refresh();
   }
}
