/*
 * Chooses an output renderer for a graphics frame by format name. A lazily built static table maps
 * "svg", "svgz" and "html", each spelled in lower and upper case, to small factories. createImage
 * takes the format from the FrameArguments' sourceName, or from the extension of a File source
 * that has no sourceName, and asks the matching factory for a GraphicsView. An unrecognized
 * format, argument type or source gives null rather than an exception.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;

public class ImageFormats {
    /**
     * Raw Hashtable from format string to GraphicsCommandFactory; it stays null until initFormats
     * runs.
     */
    private static Hashtable formats = null;

    private static boolean initialized = false;
    /**
     * Synchronized so that concurrent first calls build the table once; initialized is set only
     * after every entry is in place.
     */
    private synchronized static void initFormats() {
        // Prevent double-initialization.
        if (initialized) return;

        formats = new Hashtable();

        // Maps format names (file extensions) to their factories.
        SvgFactory svgFactory = new SvgFactory();
        // Lookups are case-sensitive, so only all-lower and all-upper spellings match; "Svg" finds
        // no factory.
        formats.put("svg", svgFactory);
        formats.put("SVG", svgFactory);

        SvgzFactory svgzFactory = new SvgzFactory();
        formats.put("svgz", svgzFactory);
        formats.put("SVGZ", svgzFactory);

        HtmlFactory htmlFactory = new HtmlFactory();
        formats.put("html", htmlFactory);
        formats.put("HTML", htmlFactory);

        initialized = true;
    }



    /**
     * Creates a GraphicsView for the format given by the explicit format
     * name or the file's extension, or returns null if no factory is
     * registered for it.
     */
    public static GraphicsView createImage(
                    final Environment env,
                    final String name,
                    final Object arg,
                    final GraphicsViewHost w) throws ExpressionException3 {
        if (!initialized) initFormats();

        // Only FrameArguments are handled; any other arg, including null, falls through to the
        // final return null.
        if (arg instanceof FrameArguments) {
            FrameArguments fa = (FrameArguments) arg;
            if (fa.source instanceof File) {
                File file = (File) fa.source;
                // An explicit sourceName wins over the file's extension, so a file "plot.png" with
                // sourceName "svg" gets the SVG renderer.
                String rest = fa.sourceName;
                if (rest == null) {
                    rest = extensionOf(file);
                }

                if (rest != null) {
                    // lookup the creator for this extension in a
                    // hashtable and call it
                    GraphicsCommandFactory factory =
                        (GraphicsCommandFactory) formats.get(rest);
                    if (factory != null) {
                        return factory.createCommand(
                                        env,
                                        name,
                                        arg,
                                        w);
                    }
                }
            } else if (fa.source instanceof OutputStream &&
                       fa.sourceName != null) {
                // A stream has no file name to inspect, so its format must come from sourceName; a
                // null sourceName was already excluded by the branch test.
                GraphicsCommandFactory factory =
                    (GraphicsCommandFactory) formats.get(fa.sourceName);
                if (factory != null) {
                    return factory.createCommand(
                                  env,
                                  name,
                                  arg,
                                  w);
                }

            }
        }

        // Error, extension not found...
        return null;
    }

    /**
     * Returns the text after the last dot, so "chart.v2.svg" gives "svg". A name with no dot
     * prints a warning on stderr and returns null, which makes createImage return null.
     */
    private static String extensionOf(File file) {
        String name = file.getName();

        int i = name.lastIndexOf('.');
        if (i == -1) {
             System.err.println("Warning:  No extension specified on image file '" + name + "'.  Image file will probably not render correctly.");
             return null;
        }
        return name.substring(i+1);
    }


    private static class HtmlFactory implements GraphicsCommandFactory {
        public GraphicsView createCommand(
                        final Environment env,
                        final String name,
                        final Object arg,
                        final GraphicsViewHost w) throws ExpressionException3 {

            return new HtmlRenderer(env, (FrameArguments) arg);
        }
    }

    private static class SvgzFactory implements GraphicsCommandFactory {
        public GraphicsView createCommand(
                        final Environment env,
                        final String name,
                        final Object arg,
                        final GraphicsViewHost w) throws ExpressionException3 {
            final FrameArguments fa = (FrameArguments) arg;
            // svg and svgz both build an SVGRenderer; setting isFixed on the caller's
            // FrameArguments is the only difference here.
            fa.isFixed = true;
            return new SVGRenderer(env, fa);
        }
    }

    private static class SvgFactory implements GraphicsCommandFactory {
        public GraphicsView createCommand(
                        final Environment env,
                        final String name,
                        final Object arg,
                        final GraphicsViewHost w) throws ExpressionException3 {

            return new SVGRenderer(env, (FrameArguments) arg);
        }
    }
}
