package calrira.graphics;

/**
 * Told when a view's background color changes.
 */
public interface BackgroundChangedListener {
    /**
     * Receives only the new color, not the view that changed.
     */
    public void backgroundChanged(CalriraColor color);
}
