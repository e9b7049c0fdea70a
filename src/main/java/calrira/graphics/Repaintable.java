package calrira.graphics;

/**
 *  An object that can be asked to refresh itself.
 */
public interface Repaintable {
   /**
    * Called whenever the object should redraw itself.
    */
   public void refresh();
}
