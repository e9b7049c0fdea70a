package calrira.graphics;

/**
 * The holder at the top of a chain of views: it knows the drawable's
 * extent and redraws the drawable into a view on request.
 */
public interface ContainerView {
    /**
     * The bounding box of what is being drawn, or null if it has none.
     */
    public BoundingBox getContainerBoundingBox();

    /**
     * The view needs the drawable drawn into it again.
     */
    public void viewModified(GraphicsView view);
}
