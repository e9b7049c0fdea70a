package calrira.graphics;

/**
 * An abstract color with integer components.
 *
 */
public interface CalriraColor {

    /**
     * Components are integers; their range is defined by implementations.
     */
    /**
     * The colour packed as one ARGB int: alpha in the high byte, then red, green and blue.
     */
    int getPacked();

    /**
     * In ColorPalette each component is one byte of getPacked, 0 to 255.
     */
    int getRed();

    int getGreen();

    int getBlue();

    int getAlpha();

}
