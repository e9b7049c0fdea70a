package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.GraphicsExpression;
import calrira.units.Unit;

/**
 * A shape that can report its bounding box and produce a scaled and translated copy for a
 * different output area.
 */
public interface BoundedShape extends GraphicsExpression {
	
	/**
	 * Takes the current object and translates and scales it.  Typically this
	 * is used to translate coordinates for a shape when the output units of
	 * the shape changes.
	 */
	public BoundedShape scaleAndTranslate(Unit xscale, Unit yscale, Unit xtrans, Unit ytrans)
			 throws AbstractRationalException, DimensionException,
      IntervalOverlapException;
	
	/**
	 * Gets this object's minimum bounding rectangle.
	 */
	public BoundingBox getBounds();
}
