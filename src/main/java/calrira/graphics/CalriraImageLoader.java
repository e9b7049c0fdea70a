package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL or from a stream. Either form may throw IOException or
 * ExpressionException.
 */
public interface CalriraImageLoader {
    public CalriraImage load(final URL url, final Environment env) throws
        IOException, ExpressionException;

    public CalriraImage load(final InputStream in, final Environment env) throws
        IOException, ExpressionException;
}
