package calrira.graphics;

import calrira.expr.Environment;

/**
 * Transforms a color in the given environment.
 */
public interface ShapeTransform {
    /**
     * Returns the color to use in place of inColor.
     */
    public Color2 transform(Color2 inColor, Environment env);

}
