/*
 * Produces shared nodes that set a view's background color when drawn. A static table keyed by the
 * color's packed value hands out one node per distinct value, so repeated colors reuse an existing
 * node.
 */
package calrira.graphics;

import java.util.Hashtable;

public class BackgroundColorChangeExpression extends GraphicsNodeBase {

    /**
     * Entries are only ever added, so the table grows by one for each new packed value seen.
     */
    private final static Hashtable instanceCache = new Hashtable();

    /**
     * Instances are looked up by the packed ARGB value, so equal colors share one instance.
     */
    public static BackgroundColorChangeExpression getInstance(CalriraColor c) {
        int red = c.getPacked();
        Integer i = new Integer(red);
        BackgroundColorChangeExpression item = (BackgroundColorChangeExpression) instanceCache.get(i);
        // On a miss, the first color seen for this packed value is stored. Later colors with the
        // same packed value get that same node back.
        if (item == null) {
            item = new BackgroundColorChangeExpression(c);
            instanceCache.put(i, item);
        }
        return item;
    }

    public static BackgroundColorChangeExpression fromRgb(int r, int g, int b) {
        return getInstance(new calrira.graphics.ColorPalette(r, g, b));
    }

    public static BackgroundColorChangeExpression fromArgb(int a, int r, int g, int b) {
        // Alpha is the first argument here but is passed last to the palette constructor.
        return getInstance(new calrira.graphics.ColorPalette(r, g, b, a));
    }

    private BackgroundColorChangeExpression(CalriraColor color) {
        super(color);
    }

    public void draw(GraphicsView view) {
        view.setBackgroundColor(color);
    }

    public String getTypeName() {
        return "BackgroundColorChangeExpression";
    }

    public static final String EXPRESSION_NAME = "BackgroundColorChangeExpression";
}
