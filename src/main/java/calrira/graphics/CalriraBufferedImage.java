/*
 * Wraps an AWT BufferedImage as a CalriraImage, with pixels read and written through getRGB and
 * setRGB as packed ARGB ints. Copying, resizing and the gray or ARGB conversions all draw the
 * current image into a fresh BufferedImage through convert. Copy and resize return new wrappers
 * with the same source, while makeMono and makeARGB replace the held image in place. Writing tries
 * ImageIO first, then an opaque copy on white.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * A CalriraImage over a java.awt.image.BufferedImage.  GraphicsUtils.wrapImage
 * loads it by name, so the rest of the package needs no AWT classes.
 */
public class CalriraBufferedImage implements CalriraImage {

    private BufferedImage image;

    private final String source;

    public CalriraBufferedImage(BufferedImage image, String source) {
        this.image = image;
        this.source = source;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getPixelPacked(int x, int y) {
        return image.getRGB(x, y);
    }

    public void setPixelPacked(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    public Object getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public CalriraImage copy() {
        // Same type and size, so the copy holds a pixel-for-pixel redraw that no later change to
        // this image affects.
        return new CalriraBufferedImage(convert(image.getType(), image.getWidth(), image.getHeight()),
                                        source);
    }

    public CalriraImage resize(int width, int height) {
        return new CalriraBufferedImage(convert(image.getType(), width, height), source);
    }

    public void makeMono() {
        // The field is replaced, so earlier getImage results still point at the old color image.
        image = convert(BufferedImage.TYPE_BYTE_GRAY, image.getWidth(), image.getHeight());
    }

    public void makeARGB() {
        image = convert(BufferedImage.TYPE_INT_ARGB, image.getWidth(), image.getHeight());
    }

    public void write(OutputStream out, String format, Environment env)
        throws IOException, ArgumentException {
        // ImageIO.write returns false when no writer accepts this image in that format, which
        // sends the image to the opaque retry below.
        if (format == null || !ImageIO.write(image, format, out)) {
            // Formats such as JPEG and BMP take no alpha channel: write the image on white.
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
                                                  BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            // Transparent pixels are filled with the white given here, so they come out white
            // rather than black.
            g.drawImage(image, 0, 0, Color.white, null);
            g.dispose();
            // A null format skips both writes and always ends in the exception.
            if (format == null || !ImageIO.write(rgb, format, out))
                throw new ArgumentException("No image writer for format \"" + format + "\".", null);
        }
    }

    /**
     * A new image of the given type and size holding this one's pixels,
     * scaled to fit.
     */
    private BufferedImage convert(int type, int width, int height) {
        // BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are converted to
        // ARGB instead.
        if (type == BufferedImage.TYPE_CUSTOM)
            type = BufferedImage.TYPE_INT_ARGB;
        BufferedImage result = new BufferedImage(width, height, type);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                           RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Drawing into the width-by-height target scales the image: a 100 by 50 image resized to
        // 200 by 100 has each source pixel spread over about four, smoothed by the bilinear hint.
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return result;
    }
}
