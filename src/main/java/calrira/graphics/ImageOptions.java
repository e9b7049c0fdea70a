package calrira.graphics;

/**
 * Holds the position and size of an image.
 */
public class ImageOptions {
    /**
     * Values are stored exactly as given, with no range checks.
     */
    public int x, y, width, height;

    public ImageOptions(int ax, int ay, int awidth, int aheight) {
        x = ax;
        y = ay;
        width = awidth;
        height = aheight;
    }
}
