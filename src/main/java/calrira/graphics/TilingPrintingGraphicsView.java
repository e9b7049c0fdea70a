/*
 * Prints one drawing tiled across columns × rows pages. The printer calls print once per page
 * index. Each call stores the graphics and page format, marks the bounds dirty and fills the page
 * with the background colour. It then shifts the origin so that this page's tile is painted.
 * recalculateBoundingBox then sizes the whole tiled area from the stored page format.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.SimpleUnit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/** A Renderer that prints to a PrinterJob. */

public class TilingPrintingGraphicsView extends PrintView implements Printable {
  private int columns;
  private int rows;
  private double scale;

  public TilingPrintingGraphicsView(Environment env, int columns, int rows) {
    super(env);
    this.columns = columns;
    this.rows = rows;
    // Each tile advances by 95% of the imageable size, so neighbouring pages overlap by 5%.
    this.scale = 0.95f;
  }

  public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
    // Valid pages run from 0 to columns*rows-1. For example, 3 columns and 2 rows give pages 0 to
    // 5, and page 6 ends the job.
    if (page >= columns * rows) {
      return NO_SUCH_PAGE;
    }

    boundingBoxDirty = true;
    setGraphics(g);
    pageFormat = pf;

    // Pages are laid out by rows. With 3 columns, page 4 is row 1, column 1.
    int row = page / columns;
    int column = page % columns;

    CalriraColor backgroundColor = getBackgroundColor();
    if (backgroundColor != null) {
      Color old = g.getColor();
      Color drawColor = new Color(backgroundColor.getPacked(), true);
      
      g.setColor(drawColor);
      g.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
      g.setColor(old);
    }
    // With an imageable width of 500, column 1 shifts left by 500*1*0.95 = 475.
    g.translate((int) (-pf.getImageableWidth() * column * scale),
                (int) (-pf.getImageableHeight() * row * scale));
    paintRequested();

    return Printable.PAGE_EXISTS;
  }

  protected synchronized void recalculateBoundingBox() {
    if (!boundingBoxDirty) {
      return;
    }

    // Returning here leaves the dirty flag set, so the next call tries again.
    if (pageFormat == null) {
      System.out.println("TilingPrintingGraphicsView.recalculateBoundingBox: no PageFormat object.");
      return;
    }

    try {
      double w = pageFormat.getImageableWidth();
      double h = pageFormat.getImageableHeight();
      // The total width counts the overlap. With 3 columns and w = 500, it is 500*2*0.95+500 =
      // 1450.
      boundingBox = new BoundingBox(SimpleUnit.ofDouble(pageFormat.getImageableX()),
                                    SimpleUnit.ofDouble(pageFormat.getImageableY()),
                                    SimpleUnit.ofDouble(w * (columns - 1) * scale + w),
                                    SimpleUnit.ofDouble(h * (rows - 1) * scale + h));
    } catch (DimensionException e) {
      boundingBox = null;
    } catch (AbstractRationalException e) {
      boundingBox = null;
    } catch (IntervalOverlapException e) {
      boundingBox = null;
    }

    boundingBoxDirty = false;
  }
}
