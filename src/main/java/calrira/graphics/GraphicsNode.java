package calrira.graphics;

/**
 * Interface implemented by any object that knows how to draw itself to a 
 * GraphicsView.
 */
public interface GraphicsNode {
    /**
     * Draw this thing to the given graphics view.
     */
    public void draw(GraphicsView host);

    /**
     * Return the bounding box of this graphics object, or null if it has
     * none.
     */
    public BoundingBox getBounds();

}
