package calrira.graphics;

/**
 * Holds the corners (in pixels) of the part of an image to draw.
 */
public class ImageOptions {
    /**
     * Values are stored exactly as given, with no range checks.
     */
    public int sourceX1, sourceY1, sourceX2, sourceY2;

    public ImageOptions(int ax, int ay, int awidth, int aheight) {
        sourceX1 = ax;
        sourceY1 = ay;
        sourceX2 = awidth;
        sourceY2 = aheight;
    }
}
