package calrira.graphics;

import calrira.expr.Environment;

/**
 * Transforms a color in the given environment.
 */
public interface ShapeTransform {
    /**
     * Returns the color to use in place of inColor.
     */
    public CalriraColor transform(CalriraColor inColor, Environment env);

}
