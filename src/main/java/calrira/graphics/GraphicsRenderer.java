/*
 * The drawing calls a view hands to its renderer, each carried out on the AWT Graphics last given
 * to setGraphics. Positions and sizes arrive as Units for the implementation to resolve.
 */
package calrira.graphics;

import calrira.units.Unit;

import java.awt.Graphics;

/**
 * The drawing calls of a view, carried out on an AWT Graphics.
 */
public interface GraphicsRenderer {

    /**
     * Sets the Graphics that later calls draw on; Graphics2DRenderingDelegate also empties its
     * saved transforms here.
     */
    public void setGraphics(Graphics graphics);

    public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2);

    public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean filled);

    public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled);

    public void drawPoly(Path path, boolean closed, boolean filled);

    public void drawGeneralPath(GeneralPath path, boolean filled);

    public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height, ImageOptions options);

    public void drawText(String text, Unit x, Unit y, int alignX, int alignY, Unit angle);

    public void setStroke(Unit width);

    public void setAlpha(double alpha);

    public void transform(Transform t);

    /**
     * In Graphics2DRenderingDelegate, saveTransform and restoreTransform work as a stack, so
     * nested saves are undone in reverse order.
     */
    public void saveTransform();

    public void restoreTransform();

    public void clip(BoundedShape shape);

    public void saveClip();

    public void restoreClip();

    public void setAntialiased(boolean on);

    public void setAntialiasedText(boolean on);
}
