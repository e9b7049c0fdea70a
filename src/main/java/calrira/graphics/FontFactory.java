package calrira.graphics;

import java.awt.Font;

/**
 * Factory that creates fonts from a name, style and size.
 */
public class FontFactory {
    /**
     * Arguments go straight to Font(name, style, size): style is a Font style flag and size is in
     * points.
     */
    public static Font createFont(String s, int a, int b) {
        return (new Font(s, a, b));
    }
}
