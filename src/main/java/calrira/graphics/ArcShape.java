package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.units.Unit;

/**
 * A polygon or polyline through a list of points: the object made by
 * new polygon, new filledPolygon and new polyline.
 */
public class ArcShape extends SingleGraphicsExpression implements BoundedShape {

   /**
    * Type name reported by getTypeName; the class name and this string differ from the polygon
    * kinds the shape covers.
    */
   public static final String ARC_SHAPE_NAME = "ArcShape";

   private Path path;
   private boolean closed;
   private boolean filled;

   /**
    * An empty shape.
    */
   public ArcShape(boolean closed, boolean filled) {
      // Starts with no points.
      this(new Path(), closed, filled);
   }

   /**
    * A shape through the same points as another one.
    */
   public ArcShape(ArcShape shape, Environment env, boolean closed, boolean filled) {
      // The closed flag is given to the new Path as well as kept in this shape.
      this(new Path(shape.path, closed), closed, filled);
   }

   /**
    * A shape through the points of a list of [x, y] pairs.
    */
   public ArcShape(Enumerable points, Environment env, boolean closed, boolean filled)
         throws ArgumentException, ExpressionException {
      this(new Path(points, env), closed, filled);
   }

   /**
    * Every constructor ends here; getPath hands out this same path object.
    */
   private ArcShape(Path path, boolean closed, boolean filled) {
      this.path = path;
      this.closed = closed;
      this.filled = filled;
   }

   public Path getPath() {
      return path;
   }

   public void draw(GraphicsView view) {
      view.drawPoly(path, closed, filled);
   }

   public BoundingBox getBounds() {
      // Bounds come from the points alone; closed and filled do not change them.
      return path.getBounds();
   }

   public GraphicsNode getGraphics() {
      return this;
   }

   public String getTypeName() {
      return ARC_SHAPE_NAME;
   }

   public boolean isEquivalentTo(calrira.expr.Expression e, calrira.pattern.Bindings bindings,
                                 Environment env, boolean exactStrings) {
      // Only the identical object is equivalent; two shapes through the same points are not.
      return e == this;
   }

   public BoundedShape scaleAndTranslate(Unit xscale, Unit yscale, Unit xtrans, Unit ytrans)
         throws AbstractRationalException, DimensionException, IntervalOverlapException {
      // Returns a new shape with the same closed and filled flags; this shape's fields are not
      // reassigned.
      return new ArcShape(path.transform(xscale, yscale, xtrans, ytrans), closed, filled);
   }
}
