package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.Unit;

import java.awt.Color;
import java.awt.Component;

/** A Renderer that displays images interactively on a GUI window. */

public class RenderingController extends AWTGraphicsView implements BackgroundChangedListener {

  /** The actual AWT component we're drawing in. */
  private final Component component;

  /** The bounds of our frame */
  private BoundingBox boundingBox;

  /** The width of our window in pixels */
  private int width;

  /** The height of our window in pixels */
  private int height;

  /** The resolution of the device we are rendering on. */
  private Unit deviceResolution;

  public RenderingController(Component component, Environment env) {
    super(env);

    this.component = component;
    component.setBackground(Color.white);
    // -1 never matches a real component size, so the first updateBoundingBox call always builds
    // the box.
    this.width = height = -1;
    this.boundingBox = null;

    deviceResolution = getScreenResolution(env);
  }

  private synchronized void updateBoundingBox(int w, int h) {
    try {
      // The box is rebuilt only when the size changes or the last build failed. Repaints at a
      // steady size keep the same box and don't notify the parent.
      if ((w != width) || (h != height) || (boundingBox == null)) {
        width = w;
        height = h;

        boundingBox = new BoundingBox(0, 0, w, h);
        rendererResized();
      }
    } catch (DimensionException e) {
      boundingBox = null;
    } catch (AbstractRationalException e) {
      boundingBox = null;
    } catch (IntervalOverlapException e) {
      boundingBox = null;
    }
  }

  public BoundingBox getRendererBoundingBox() {
    if (boundingBox == null) {
      updateBoundingBox(component.getWidth(), component.getHeight());
    }

    return boundingBox;
  }

  @Override
  public Unit getDeviceResolution() {
    return deviceResolution;
  }

  /** Our child has been modified. */
  public void drawableModified() {
    if (downstream != null) {
      downstream.drawableModified();
    }

    component.repaint();
  }

  /** The background color changed; repaint the component's background. */
  public void backgroundChanged(CalriraColor backgroundColor) {
    Color c = new Color(backgroundColor.getPacked(), true);
    component.setBackground(c);
    
    // The offscreen buffer, if any, is painted over as well, so the new color shows before a full
    // redraw. The previous drawing color is put back afterward.
    if (offscreenGraphics != null) {
      Color old = offscreenGraphics.getColor();
      offscreenGraphics.setColor(c);
      offscreenGraphics.fillRect(0, 0, component.getWidth(), component.getHeight());
      offscreenGraphics.setColor(old);
    }
  }
  
  public void rendererResized() {
    // Resize notices pass up the chain toward the outermost renderer.
    if (upstream != null) {
      upstream.rendererResized();
    }
  }

  public void paintRequested() {
    // The bounds are refreshed first so this paint uses the component's current size.
    updateBoundingBox(component.getWidth(), component.getHeight());
    super.paintRequested();
  }

}
