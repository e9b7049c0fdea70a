/*
 * Renders a drawable off screen into a BufferedImage: the one passed in the FrameArguments, or
 * otherwise a new ARGB image of their width and height. On each drawableModified it draws into the
 * image, possibly over a white background first, and then writes the image out when the source is
 * a File or an OutputStream. Its bounds are the image's pixel box, worked out once, and it reports
 * 72 pixels to the inch.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A view that draws into a BufferedImage and, if the FrameArguments name a
 * File or an OutputStream as their source, writes the image there with
 * ImageIO.  GraphicsViewFactory loads it by name for "ImageRenderer".
 */
public class ImageRendererGraphicsView extends AWTGraphicsView {

    private final FrameArguments args;

    private final BufferedImage image;

    private BoundingBox boundingBox = null;

    public ImageRendererGraphicsView(Environment env, FrameArguments args) throws ConformalityError {
        super(env);
        this.args = args;
        if (args.image instanceof BufferedImage) {
            image = (BufferedImage) args.image;
        } else {
            // The new image is ARGB, so any pixel left unpainted stays transparent.
            image = new BufferedImage((int) UnitMath.toLong(args.width), (int) UnitMath.toLong(args.height),
                                      BufferedImage.TYPE_INT_ARGB);
        }
    }

    /**
     * Draws the drawable into the image, then writes the image out.
     */
    public void drawableModified() {
        // A new Graphics is made for each redraw and is disposed once painting ends.
        Graphics g = image.getGraphics();
        setGraphics(g);
        // The write*Transparent functions pass true in this flag and keep the
        // background clear; other images start white.
        if (!args.keepAspect) {
            fillBackground(ColorPalette.BACKGROUND);
        }
        paintRequested();
        g.dispose();

        // Other sources leave the result only in the image.
        if (args.source instanceof File || args.source instanceof OutputStream) {
            write();
        }
    }

    private void write() {
        String format = args.sourceName;
        // A format given in sourceName wins; otherwise it is taken from the source.
        if (format == null) {
            format = GraphicsUtils.getFormatFromFile(args.source, environment);
        }
        CalriraImage calriraImage = new CalriraBufferedImage(image, "<<Rendered image>>");
        OutputStream out = null;
        try {
            if (args.source instanceof File) {
                out = new FileOutputStream(GraphicsUtils.resolveImageFile((File) args.source));
            } else {
                out = (OutputStream) args.source;
            }
            calriraImage.write(out, format, environment);
            out.flush();
        } catch (IOException e) {
            environment.outputln("Could not write the image:  " + e);
        } catch (ArgumentException e) {
            environment.outputln("Could not write the image:  " + e.getMessage());
        } finally {
            try {
                // Only a stream opened here for a File is closed; an OutputStream passed in is
                // flushed but left open for its owner.
                if (out != null && args.source instanceof File) {
                    out.close();
                }
            } catch (IOException e) {
                environment.outputln("Could not close the image file:  " + e);
            }
        }
    }

    /**
     * The background fills the whole image.
     */
    public void setBackgroundColor(CalriraColor c) {
        super.setBackgroundColor(c);
        // The fill happens at once only when there is offscreen graphics to draw on; a null color
        // leaves the image as it is.
        if (offscreenGraphics != null && c != null) {
            fillBackground(c);
        }
    }

    private void fillBackground(CalriraColor c) {
        Color old = offscreenGraphics.getColor();
        // Passing true keeps the color's alpha, so a translucent background color fills the image
        // translucently.
        offscreenGraphics.setColor(new Color(c.getPacked(), true));
        offscreenGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        offscreenGraphics.setColor(old);
    }

    public synchronized BoundingBox getRendererBoundingBox() {
        // The box is made once and kept. If its construction throws, it stays null and is tried
        // again on the next call.
        if (boundingBox == null) {
            try {
                boundingBox = new BoundingBox(0, 0, image.getWidth(), image.getHeight());
            } catch (DimensionException e) {
            } catch (AbstractRationalException e) {
            } catch (IntervalOverlapException e) {
            }
        }
        return boundingBox;
    }

    /**
     * An image has 72 pixels to the inch.
     */
    public Unit getDeviceResolution() {
        return GraphicsUtils.get72PerInch(environment);
    }

    public void rendererResized() {
        // A resize is only passed up the chain; with no upstream it is ignored.
        if (upstream != null) {
            upstream.rendererResized();
        }
    }
}
