package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.LocaleException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An image of the platform (a java.awt.image.BufferedImage, or an Android
 * Bitmap) with its pixels read and written as packed ARGB ints.
 */
public interface CalriraImage {

    public int getWidth();

    public int getHeight();

    /**
     * Packed as 0xAARRGGBB: alpha in the high byte, blue in the low one.
     */
    public int getPixelPacked(int x, int y) throws LocaleException;

    /**
     * Takes the same packing as getPixelPacked.
     */
    public void setPixelPacked(int x, int y, int argb) throws LocaleException;

    /**
     * The platform image itself.
     */
    public Object getImage();

    /**
     * A description of where the image came from, e.g. its URL.
     */
    public String getSource();

    /**
     * In the AWT implementation the copy has its own pixels.
     */
    public CalriraImage copy() throws LocaleException;

    /**
     * A copy scaled to the given size in pixels.
     */
    public CalriraImage resize(int width, int height) throws LocaleException;

    /**
     * Turns this image into a grayscale one, in place.
     */
    public void makeMono();

    /**
     * Turns this image into a color one with alpha, in place.
     */
    public void makeARGB();

    /**
     * Writes the image in the given format (e.g. "png") to the stream.
     */
    public void write(OutputStream out, String format, Environment env)
        throws IOException, ArgumentException;
}
