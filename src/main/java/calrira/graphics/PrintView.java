package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.SimpleUnit;
import calrira.units.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** A Renderer that prints the drawing on one page of a PrinterJob. */

public class PrintView extends AWTGraphicsView implements Printable {

  /** The page being printed, set by print. */
  protected PageFormat pageFormat = null;

  /** The printable area of the page, in points. */
  protected BoundingBox boundingBox = null;

  protected boolean boundingBoxDirty = true;

  private final Unit deviceResolution;

  public PrintView(Environment env) {
    super(env);
    // Printer graphics measure in points: 72 to the inch.
    deviceResolution = GraphicsUtils.get72PerInch(env);
  }

  /**
   * Shows the print dialog and prints the page(s); without a display there
   * is no dialog and the default printer is used.
   */
  public void drawableModified() {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(this);
    try {
      // Headless is tested first, so printDialog is never called without a display. Cancelling the
      // dialog prints nothing.
      if (GraphicsEnvironment.isHeadless() || job.printDialog()) {
        job.print();
      }
    } catch (PrinterException e) {
      environment.outputln("Printing failed:  " + e);
    }
  }

  public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
    // Only page 0 exists; answering NO_SUCH_PAGE for later indexes ends the job.
    if (page > 0) {
      return NO_SUCH_PAGE;
    }

    // Marked dirty before the new PageFormat is stored, so the next getRendererBoundingBox
    // rebuilds the box from this page.
    boundingBoxDirty = true;
    setGraphics(g);
    pageFormat = pf;

    CalriraColor backgroundColor = getBackgroundColor();
    if (backgroundColor != null) {
      Color old = g.getColor();
      g.setColor(new Color(backgroundColor.getPacked(), true));
      // This fills the whole page, not only the imageable area, and the size is truncated to whole
      // points.
      g.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
      g.setColor(old);
    }
    paintRequested();

    return Printable.PAGE_EXISTS;
  }

  /** Rebuilds the box from the page's imageable area. */
  protected synchronized void recalculateBoundingBox() {
    // Before the first print there is no page, so the box stays null.
    if (!boundingBoxDirty || pageFormat == null) {
      return;
    }

    try {
      // The imageable area in page coordinates, in points, from its top-left to its bottom-right
      // corner.
      boundingBox = new BoundingBox(SimpleUnit.ofDouble(pageFormat.getImageableX()),
                                    SimpleUnit.ofDouble(pageFormat.getImageableY()),
                                    SimpleUnit.ofDouble(pageFormat.getImageableX() + pageFormat.getImageableWidth()),
                                    SimpleUnit.ofDouble(pageFormat.getImageableY() + pageFormat.getImageableHeight()));
    } catch (DimensionException e) {
      boundingBox = null;
    } catch (AbstractRationalException e) {
      boundingBox = null;
    } catch (IntervalOverlapException e) {
      boundingBox = null;
    }
    // Cleared even when construction failed, so a null box stays null until the next print marks
    // it dirty.
    boundingBoxDirty = false;
  }

  public BoundingBox getRendererBoundingBox() {
    recalculateBoundingBox();
    return boundingBox;
  }

  public Unit getDeviceResolution() {
    return deviceResolution;
  }

  public void rendererResized() {
    if (upstream != null) {
      upstream.rendererResized();
    }
  }
}
