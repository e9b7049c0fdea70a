/*
 * Reads images through ImageIO from a URL or a stream and wraps each one with a label of its
 * source. It holds no state, so a single shared instance serves every caller.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * Loads images with javax.imageio.ImageIO.
 */
public class ImageLoaders implements CalriraImageLoader {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final ImageLoaders INSTANCE = new ImageLoaders();

    private ImageLoaders() {}

    public CalriraImage load(final URL url, final Environment env)
        throws IOException, ExpressionException {
        return wrap(ImageIO.read(url), url.toString());
    }

    public CalriraImage load(final InputStream in, final Environment env)
        throws IOException, ExpressionException {
        return wrap(ImageIO.read(in), "<<Stream>>");
    }

    /**
     * The label names the source in the error and in the wrapped image: the URL's text, or
     * "<<Stream>>" when there is no name.
     */
    private static CalriraImage wrap(BufferedImage image, String source) throws ArgumentException {
        // ImageIO.read gives null when no reader knows the format.
        if (image == null)
            throw new ArgumentException("Unknown image format in " + source, null);
        return new CalriraBufferedImage(image, source);
    }
}
