package calrira.graphics;

import calrira.units.Unit;

/** The interface for a renderer that graphics are drawn to. */

public interface GraphicsView {

  public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2);

  public void drawRectangle(Unit xcoord, Unit ycoord, Unit width, Unit height, boolean filled);

  public void drawEllipse(Unit xcoord, Unit ycoord, Unit width, Unit height, boolean filled);

  /**
   * Here the flags are filled then curved; GraphicsRenderer.drawPoly takes closed then filled.
   */
  public void drawPoly(Path p, boolean filled, boolean curved);

  public void drawGeneralPath(GeneralPath p, boolean filled);

  public void drawImage(CalriraImage i, Unit xcoord, Unit ycoord, Unit width, Unit height, ImageOptions o);

  public void transform(Transform xform);

  public void saveTransform();

  public void restoreTransform();

  public void clip(BoundedShape clipShape);

  public void saveClip();

  public void restoreClip();

  public CalriraColor getColor();

  public void setColor(CalriraColor c);

  public void setAlpha(double d);

  public CalriraColor getBackgroundColor();

  public void setBackgroundColor(CalriraColor c);

  public void setFont(String fontName, int style, Unit size);

  public void setStroke(Unit width);

  public void drawText(String text, Unit x, Unit y, int alignX, int alignY,
                       Unit angle);

  /**
   * RenderingController returns the component's pixel area from (0, 0) to its width and height
   * here, or null when the box cannot be built.
   */
  public BoundingBox getRendererBoundingBox();

  public BoundingBox getDrawableBoundingBox();

  /**
   * ImageRendererGraphicsView and PrintView return 72 per inch here.
   */
  public Unit getDeviceResolution();

  /**
   * Renderers form a chain. RenderingController passes drawableModified down to its child and
   * rendererResized up to its parent.
   */
  public GraphicsView getDownstream();

  /**
   * ImageRendererGraphicsView and PrintView pass rendererResized up only when upstream is not
   * null, so the top of a chain may have none.
   */
  public GraphicsView getUpstream();

  public void setDownstream(GraphicsView r);

  public void setUpstream(GraphicsView r);

  /** The container that supplies the drawable's bounding box and redraws it on request. */
  public void setContainer(ContainerView parent);

  /** The listener told when a print is requested. */
  public void setListener(ViewListener listener);

  /**
   * In the views shown, drawableModified sets the graphics first and then calls this to draw.
   */
  public void paintRequested();

  public void printRequested();

  /** Our child has been modified. */
  public void drawableModified();

  /** A child Renderer has changed size. */
  void rendererResized();

  /**
   * AntialiasedExpression calls this when it is drawn, so the setting holds for whatever is drawn
   * on this renderer after that point.
   */
  public void setAntialiased(boolean b);

  public void setAntialiasedText(boolean b);
}
