package calrira.graphics;

/**
 * An abstract color with integer components.
 *
 */
public interface Color2 {

    /**
     * Components are integers; their range is defined by implementations.
     */
    int getRed();

    int getGreen();

    int getBlue();

    int getAlpha();

    int getRgb();

}
