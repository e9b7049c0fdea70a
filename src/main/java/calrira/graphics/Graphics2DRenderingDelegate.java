/*
 * Draws through a Graphics2D the things its superclass does not: stroke widths, opacity, affine
 * transforms with a save and restore stack, paths with curves, ellipses and arcs, clipping to
 * ellipses, arcs and paths, and antialiasing. Every Unit coordinate is turned into device units
 * against the view's renderer bounding box and device resolution. Any AbstractRationalException is
 * reported through the environment, and the call then does nothing more. The transform stack
 * belongs to one Graphics and is emptied whenever a new one is set.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.expr.Environment;
import calrira.units.Unit;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.Stack;

/**
 * Renders to a java.awt.Graphics2D, which adds what plain AWT drawing
 * lacks: transforms, line widths, opacity, general paths and antialiasing.
 * AWTGraphicsView uses it whenever GraphicsUtils.isGraphics2D says the
 * Graphics is one.
 */
public class Graphics2DRenderingDelegate extends GraphicsRenderingDelegate {
    /**
     * Always the Graphics last passed to setGraphics, cast once so that each call need not cast
     * again.
     */
    private Graphics2D graphics2D;
    private AWTGraphicsView view;
    private Environment environment;

    /** Transforms saved by saveTransform. */
    private Stack transforms = new Stack();

    public Graphics2DRenderingDelegate(AWTGraphicsView view, Graphics graphics, Environment env) {
        super(view, graphics, env);
        this.view = view;
        this.environment = env;
    }

    /**
     * transforms is null only until this class's field initializers run, so the check lets
     * setGraphics be called during the superclass's construction. Clearing the stack keeps a
     * transform saved on an old Graphics from being restored onto a new one.
     */
    public void setGraphics(Graphics graphics) {
        super.setGraphics(graphics);
        graphics2D = (Graphics2D) graphics;
        if (transforms != null)
            transforms.clear();
    }

    /** A coordinate or length in device units. */
    private double resolve(Unit u, boolean horizontal) throws AbstractRationalException {
        // The reference length given to UnitResolver is the renderer box's width for x values and
        // its height for y values, so one Unit can resolve to different device lengths on each
        // axis.
        BoundingBox bbox = view.getRendererBoundingBox();
        return UnitResolver.resolveDouble(u, horizontal ? bbox.getWidth() : bbox.getHeight(),
                                          view.getDeviceResolution());
    }

    /**
     * Sets the stroke (line) width to the given width
     */
    public void setStroke(Unit width) {
        try {
            // The width is resolved as a horizontal length, against the renderer box's width.
            graphics2D.setStroke(new BasicStroke((float) resolve(width, true)));
        } catch (AbstractRationalException e) {
            environment.outputln("Graphics2DRenderingDelegate.setStroke:  NumericException:\n  " + e);
        }
    }

    /**
     * Sets the opacity to the given value, from 0 to 1.
     */
    public void setAlpha(double alpha) {
        // AlphaComposite.getInstance rejects values outside 0 to 1 with an
        // IllegalArgumentException, which is not caught here.
        graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alpha));
    }

    /**
     * Transforms the graphics according to the given transform.
     */
    public void transform(Transform t) {
        try {
            // The six values go to AffineTransform in its m00, m10, m01, m11, m02, m12 order.
            // Graphics2D.transform multiplies onto the current transform, so successive calls add
            // up until restoreTransform.
            double[] m = t.getDoubleValues(view.getDeviceResolution());
            graphics2D.transform(new AffineTransform(m[0], m[1], m[2], m[3], m[4], m[5]));
        } catch (AbstractRationalException e) {
            environment.outputln("Graphics2DRenderingDelegate.transform:  NumericException:\n  " + e);
        }
    }

    public void saveTransform() {
        // Graphics2D.getTransform returns a copy, so later transform calls do not change the saved
        // entry.
        transforms.push(graphics2D.getTransform());
    }

    public void restoreTransform() {
        // A restore with nothing saved does nothing, so extra restores are ignored rather than
        // failing.
        if (!transforms.isEmpty())
            graphics2D.setTransform((AffineTransform) transforms.pop());
    }

    /**
     * Draws or fills a path made of lines, curves, ellipses and arcs.
     */
    public void drawGeneralPath(GeneralPath path, boolean filled) {
        // Without a renderer box no Unit can be resolved, so nothing is drawn.
        if (view.getRendererBoundingBox() == null) return;

        Path2D.Double p;
        try {
            // The whole path is converted before anything is drawn, so a numeric failure in any
            // segment draws none of it.
            p = toShape(path);
        } catch (AbstractRationalException e) {
            environment.outputln("Graphics2DRenderingDelegate.drawGeneralPath:  NumericException:\n  " + e);
            return;
        }

        if (filled)
            graphics2D.fill(p);
        else
            graphics2D.draw(p);
    }

    /**
     * Clips to any shape: a rectangle, an ellipse, a polygon or a path.
     */
    public void clip(BoundedShape shape) {
        if (view.getRendererBoundingBox() == null) return;

        try {
            if (shape instanceof GeneralPath) {
                graphics2D.clip(toShape((GeneralPath) shape));
            } else if (shape instanceof ArcShape) {
                // An arc is clipped as the closed polygon through its path's points, joined by
                // straight lines, not as a true curve.
                Path path = ((ArcShape) shape).getPath();
                Path2D.Double p = new Path2D.Double();
                for (int i = 0; i < path.size(); i++) {
                    double x = resolve(path.getPoint(i).getX(), true);
                    double y = resolve(path.getPoint(i).getY(), false);
                    if (i == 0)
                        p.moveTo(x, y);
                    else
                        p.lineTo(x, y);
                }
                p.closePath();
                graphics2D.clip(p);
            } else if (shape instanceof EllipseShape) {
                // BoundingBox keeps the smaller x in right.
                BoundingBox b = shape.getBounds();
                // Width and height are resolved on their own axes; the first two values are the
                // box's corner.
                graphics2D.clip(new Ellipse2D.Double(resolve(b.getRight(), true), resolve(b.getTop(), false),
                                                     resolve(b.getWidth(), true), resolve(b.getHeight(), false)));
            } else {
                // Other shapes, such as rectangles and polygons, are left to the superclass.
                super.clip(shape);
            }
        } catch (AbstractRationalException e) {
            environment.outputln("Graphics2DRenderingDelegate.clip:  NumericException:\n  " + e);
        }
    }

    /** The path in device coordinates. */
    private Path2D.Double toShape(GeneralPath path) throws AbstractRationalException {
        Path2D.Double p = new Path2D.Double();
        // Each segment's points are resolved into xy as x0, y0, x1, y1 and so on; the type is
        // matched to the PathSegment constants by identity.
        for (int i = 0; i < path.segmentCount(); i++) {
            PathSegment seg = path.getSegment(i);
            String type = seg.getType();
            int n = seg.getPointCount();
            double[] xy = new double[2 * n];
            for (int k = 0; k < n; k++) {
                xy[2*k] = resolve(seg.getPoint(k).getX(), true);
                xy[2*k + 1] = resolve(seg.getPoint(k).getY(), false);
            }
            if (type == PathSegment.SEG_MOVE) {
                p.moveTo(xy[0], xy[1]);
            } else if (type == PathSegment.SEG_LINE) {
                p.lineTo(xy[0], xy[1]);
            } else if (type == PathSegment.SEG_QUAD) {
                p.quadTo(xy[0], xy[1], xy[2], xy[3]);
            } else if (type == PathSegment.SEG_CUBIC) {
                p.curveTo(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]);
            } else if (type == PathSegment.SEG_ELLIPSE) {
                // The two points are opposite corners of the ellipse's box: (10, 20) and (50, 40)
                // give an ellipse at (10, 20), 40 wide and 20 high. Passing false starts it as a
                // separate subpath.
                p.append(new Ellipse2D.Double(xy[0], xy[1], xy[2] - xy[0], xy[3] - xy[1]), false);
            } else if (type == PathSegment.SEG_ARC) {
                // Points 2 and 3 are the corners of the ellipse's box.
                ArcExtras.ArcData arc = (ArcExtras.ArcData) seg.getExtraData();
                // The stored angles are radians while Arc2D takes degrees, hence toDegrees.
                // Passing true joins the arc's start to the current point with a line.
                p.append(new Arc2D.Double(xy[4], xy[5], xy[6] - xy[4], xy[7] - xy[5],
                                          Math.toDegrees(arc.startAngle),
                                          Math.toDegrees(arc.angleExtent), Arc2D.OPEN), true);
            } else if (type == PathSegment.SEG_CLOSE) {
                p.closePath();
            }
        }
        return p;
    }

    public void setAntialiased(boolean isAntialiased) {
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            isAntialiased ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public void setAntialiasedText(boolean isAntialiased) {
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            isAntialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
}
