package calrira.graphics;

import calrira.units.Unit;

/**
 * A class which is the base class for AbstractGraphicsView subclasses which
 * don't actually do rendering.
 */


public abstract class MiddleGraphicsView extends AbstractGraphicsView {


   /**
    * Returns the outline color, or the default color if there is no
    * downstream view.
    */
   public CalriraColor getColor() {
      // With no downstream view, the default color is returned.
      if (downstream != null) {
         return downstream.getColor();
      }
      return ColorPalette.defaultColor;
   }

   /**
    * Sets the outline color that will be used until setColor is called again.
    * @param c The color in internal Calrira format.
    */
   public void setColor(CalriraColor c) {
      // Without a downstream view, the color is silently dropped.
      if (downstream != null) {
         downstream.setColor(c);
      }
   }
   
   public CalriraColor getBackgroundColor() {
      if (downstream != null) {
         return downstream.getBackgroundColor();
      }
      return null;  // Just in case.
   }

   public void setBackgroundColor(CalriraColor c) {
      if (downstream != null) {
         downstream.setBackgroundColor(c);
      }
   }
   
   public BoundingBox getRendererBoundingBox() {
      if (downstream != null) {
         return downstream.getRendererBoundingBox();
      }
      return null;
   }
   
   public Unit getDeviceResolution() {
      if (downstream != null) {
         return downstream.getDeviceResolution();
      }

      // Prints a diagnostic and returns null when there is no downstream view.
      System.out.println("MiddleGraphicsView:  getDeviceResolution:  no child!");
      return null;
   };
   
   /**
    * Paint and print requests travel upstream, while drawing state travels downstream.
    */
   public void paintRequested() {
      if (upstream != null) {
         upstream.paintRequested();
      }

      // Listeners are notified even when there is no upstream view.
      notifyContainerModified();
   }

   public void printRequested() {
      if (upstream != null) {
         upstream.printRequested();
      }

      notifyListenerChanged();
   }

   public void drawableModified() {
      if (downstream != null) {
         downstream.drawableModified();
      }
   }

   public void rendererResized() {
      if (upstream != null) {
         upstream.rendererResized();
      }
   }

   public void saveTransform() {
      if (downstream != null) {
         downstream.saveTransform();
      }
   }

   public void restoreTransform() {
      if (downstream != null) {
         downstream.restoreTransform();
      }
   }


   public void saveClip() {
      if (downstream != null) {
         downstream.saveClip();
      }
   }

   public void restoreClip() {
      if (downstream != null) {
         downstream.restoreClip();
      }
   }
}
