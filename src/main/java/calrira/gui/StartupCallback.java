package calrira.gui;

import calrira.parser.Calrira;

/**
 * Any object that implements this interface can be passed a Calrira object
 * and run custom code with it.
 */

public interface StartupCallback {
   /**
    * Receives a Calrira interpreter on which the implementor runs its own code.
    */
   public void execute( Calrira calrira );
}
