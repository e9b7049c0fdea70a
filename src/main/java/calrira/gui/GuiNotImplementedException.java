package calrira.gui;

import calrira.errors.CalriraException;

/**
 *  An error thrown if a particular feature of the GUI has not been
 *  implemented.
 *
 */

public class GuiNotImplementedException extends CalriraException {

   /**
    * Fixed message; no cause or detail is carried.
    */
   public GuiNotImplementedException() {
      super( "GUI mode not implemented." );
   }
}
