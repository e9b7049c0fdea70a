package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.ScaledUnit;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/**
 *  A Calrira path, which wraps a vector of CalriraPoint objects and
 *  provides some helper fuctions to compute bounding boxes of the
 *  entire path.
 */
public class Path {
   private Vector points;
   private boolean boundsDirty;     // True if the cached bounds is stale.
   private BoundingBox boundsCache; // The current bounds (NOT style-adjusted)
   private BoundingBox styledBounds;// The current bounds, if style-adjusted
                                    // (it's not for closed shapes).

   // Number of points already included in boundsCache.
   private int boundsState;

   private Unit extraUnit;
   private boolean closed;

   /** Cached centroid and area; cacheStale is true when it must be
    * recomputed. */
   private CachedInfo cachedInfo = null;
   private boolean cacheStale = true;

   /** Creates an empty, open path */
   public Path() {
      points = new Vector();
      extraUnit = null;
      closed = false;
      boundsCache = null;
      styledBounds = null;
      boundsDirty = false;
      boundsState = 0;
   }


   public Path(Path p, boolean b) {
      // Vector.clone copies the list but not the points, so both paths share the CalriraPoint objects.
      this.points = (Vector)p.points.clone();
      this.extraUnit = null;
      closed = b;
      boundsCache = null;
      styledBounds = null;
      // Bounds start dirty so the copied points are scanned when the bounds are first requested.
      boundsDirty = true;
      boundsState = 0;
   }


   public Path(Enumerable e, Environment env) throws ArgumentException, ExpressionException {
      ExpressionIterator eval = e.getEnumeration(env);
      points = new Vector();

      Expression expr;

      try {
         while ((expr = eval.getNext(env)) != null) {
            if (!(expr instanceof IndexedExpressionList))
               throw new ArgumentException("CalriraPointList constructor requires a list of two-dimensional points." +
                  "  Argument was " + expr, expr);
            points.addElement(new CalriraPoint((IndexedExpressionList)expr));
         }
      } finally {
         // The iterator is disposed even when a non-point element aborts construction.
         eval.dispose();
      }

      extraUnit = null;
      closed = false;
      boundsCache = null;
      styledBounds = null;
      boundsDirty = true;
      boundsState = 0;
   }


   public void addPoint(Unit x, Unit y) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      boundsDirty = true;
      // Adding a point invalidates both the bounds and the centroid/area cache.
      cacheStale = true;
      points.addElement(new CalriraPoint(x, y));
   }


   public void appendPoint(CalriraPoint p) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      boundsDirty = true;
      cacheStale = true;
      points.addElement(p);
   }


   public int size() {
      return points.size();
   }


   public CalriraPoint getPoint(int n) {
      return (CalriraPoint) points.elementAt(n);
   }


   /**
    * Sets the fields to compute the area including extra sizes around the path
    * (e.g. allowing brush thickness.)
    * @param u the size to extend around the path
    * @param close_path true if we're taking into account that the path
    *  will be closed.
    */
   public void setExtra(Unit u, boolean close_path) {
      extraUnit = u;
      closed = close_path;
      // The bounds are only marked dirty; boundsState is kept, so the extended box is rebuilt from
      // the existing boundsCache.
      boundsDirty = true;
   }


   /**
    * Returns the bounding box of the points, recomputing it if it is dirty.
    * If an extra size was set for an open path, returns the extended box.
    */
   public synchronized BoundingBox getBounds() {
      // Returns null while the path has no points.
      if (boundsDirty)
         recomputeBounds();

      if (styledBounds != null)
         return styledBounds;
      return boundsCache;
   }


   /**
    * Extends the bounding box with the points added since it was last
    * computed.
    */
   private synchronized void recomputeBounds() {
      Unit xleft;
      Unit xright;
      Unit ttop;
      Unit bbottom;

      int n;
      int maxn;
      int start = boundsState;

      if (!boundsDirty)
         return;

      maxn = points.size();
      // An empty path leaves boundsDirty set and the bounds null.
      if (maxn == 0)
         return;

      if (boundsState == 0) {
         // We have always been empty.  Start from scratch.
         CalriraPoint pz = (CalriraPoint) points.elementAt(0);
         xright = xleft = pz.getX();
         bbottom = ttop = pz.getY();
         start = 1;
      } else {
         // We had been partially initialized.  Start where we left off.
         xleft = boundsCache.getLeft();
         xright = boundsCache.getRight();
         ttop = boundsCache.getTop();
         bbottom = boundsCache.getBottom();
      }


      try {
         for (n = start; n < maxn; n++) {
            CalriraPoint pz = (CalriraPoint) points.elementAt(n);
            Unit xx = pz.getX();
            Unit yy = pz.getY();

            // The else is valid because a value below xleft cannot also be above xright, since
            // xleft <= xright.
            if (UnitMath.compare(xx, xleft) < 0)
               xleft = xx;
            else if (UnitMath.compare(xx, xright) > 0)
               xright = xx;

            if (UnitMath.compare(yy, ttop) < 0)
               ttop = yy;
            else if (UnitMath.compare(yy, bbottom) > 0)
               bbottom = yy;
         }

         // If one of the exceptions below is thrown, this line is skipped. The cached bounds then
         // stay as they were, and boundsDirty stays set.
         boundsState = maxn;
         boundsCache = new BoundingBox(xleft, ttop, xright, bbottom);

         // Now update the styled bounds.
         if ((!closed) && (extraUnit != null))
            styledBounds = new BoundingBox(xleft, ttop, xright, bbottom,
                                        extraUnit, closed);
         boundsDirty = false;
      } catch (DimensionException de) {
         System.err.println("CalriraPointList: Error in calculating bounding box:\n " + de);
      } catch (AbstractRationalException ane) {
         System.err.println("CalriraPointList: Error in calculating bounding box:\n " + ane);
      } catch (IntervalOverlapException ioe) {
         System.err.println("CalriraPointList: Error in calculating bounding box:\n " + ioe);
      }
   }


   /**
    * Performs an affine transform on the list of CalriraPoint points.
    * The x and y transformations do not have to have the same units.
    * This simply transforms each point.
    */
   public Path transform(Unit x_cons, Unit x_trans,
                                        Unit y_cons, Unit y_trans) throws IntervalOverlapException,
                                           DimensionException, AbstractRationalException {
      // The result is a new open path with no extra size; closed and extraUnit are not carried
      // over.
      Path newPath = new Path();
      int count = size();
      for (int i=0;i<count;i++) {
         newPath.appendPoint(getPoint(i).adjust(x_cons, x_trans, y_cons, y_trans));
      }

      return newPath;

   }


   /**
    * Returns the centroid of the polygon formed by the points.  With no
    * points this is null; with one point it is that point.
    */
   public synchronized CalriraPoint getCachedPoint() throws AbstractRationalException {
      return getCache().point;
   }

   /**
    * Returns the area of the polygon formed by the points (zero for fewer
    * than two points).
    */
   public synchronized Unit getCachedUnit() throws AbstractRationalException {
      return getCache().unit;
   }

   public synchronized Path.CachedInfo getCache() throws AbstractRationalException {
      if (!cacheStale)
         return cachedInfo;


      // computeCache checks cacheStale again; both methods lock the same object.
      return computeCache();
   }


   private synchronized Path.CachedInfo computeCache() throws AbstractRationalException {
      if (!cacheStale)
         return cachedInfo;

      if (cachedInfo == null)
         cachedInfo = new CachedInfo();

      int count = points.size();

      // Counts 0 and 1 return early without clearing cacheStale, so these cheap results are
      // recomputed on every call.
      if (count == 0) {
         cachedInfo.point = null;
         cachedInfo.unit = SimpleUnit.ZERO;
         return cachedInfo;
      }


      if (count == 1) {
         cachedInfo.point = (CalriraPoint) points.elementAt(0);
         cachedInfo.unit = SimpleUnit.ZERO;
         return cachedInfo;
      }

      // All points are assumed to have the dimensions of the first point.
      CalriraPoint p0 = (CalriraPoint) points.elementAt(0);
      DimensionList xunit = p0.getX().getDimensionList();
      DimensionList yunit = p0.getY().getDimensionList();
      DimensionList totalUnit = DimensionMath.add(xunit, yunit);

      NumericValue sx = ConstantReal.ZERO;
      NumericValue sy = ConstantReal.ZERO;
      NumericValue area = ConstantReal.ZERO;

      // This is the shoelace formula. Each edge runs from point i to point i+1, and the last edge
      // wraps back to point 0 to close the polygon.
      for (int i = 0; i <= count - 1; i++) {
         CalriraPoint p1 = (CalriraPoint) points.elementAt(i);
         NumericValue x1 = p1.getX().getScale();
         NumericValue y1 = p1.getY().getScale();

         int i2 = i + 1;
         if (i2 == count) i2 = 0;
         CalriraPoint p2 = (CalriraPoint) points.elementAt(i2);
         NumericValue x2 = p2.getX().getScale();
         NumericValue y2 = p2.getY().getScale();

         // z is the cross product x1*y2 - x2*y1. Its sum is twice the signed area, which is
         // positive for counterclockwise order in y-up coordinates.
         NumericValue z = IntervalSupport.subtract(IntervalSupport.multiply(x1, y2),
                                                   IntervalSupport.multiply(x2, y1));

         sx = IntervalSupport.add(sx, IntervalSupport.multiply(z, IntervalSupport.add(x1, x2)));
         sy = IntervalSupport.add(sy, IntervalSupport.multiply(z, IntervalSupport.add(y1, y2)));
         area = IntervalSupport.add(area, z);
      }

      // For the unit square (0,0),(1,0),(1,1),(0,1), the z values sum to 2, so areahalf = 1. sx
      // sums to 3, and 3/(6*1) gives a centroid x of 0.5.
      NumericValue areahalf = IntervalSupport.divide(area, ConstantReal.TWO);
      sx = IntervalSupport.divide(sx, IntervalSupport.multiply(areahalf, ConstantReal.SIX));
      sy = IntervalSupport.divide(sy, IntervalSupport.multiply(areahalf, ConstantReal.SIX));

      // The sums were computed on bare scale values, so attach the
      // dimensions here.
      cachedInfo.point = new CalriraPoint(ScaledUnit.create(sx, xunit),
                                        ScaledUnit.create(sy, yunit));
      // The signed area is divided out of the centroid, so point order does not affect it. The
      // reported area is made positive here.
      cachedInfo.unit = ScaledUnit.create(IntervalSupport.abs(areahalf), totalUnit);
      cacheStale = false;
      return cachedInfo;
   }


   /**
    * Whether this path contains the provided coordinates, using an even-odd
    * ray crossing test against the edges of the path.
    * @param x coordinate of point to check.
    * @param y coordinates of point to check.
    * @return true if the given point is contained within the given polygon.
    */
   public boolean contains(Unit x, Unit y) throws DimensionException,
      AbstractRationalException, IntervalOverlapException {
      // Fewer than three points enclose no area, so such a path never contains a point.
      int count = size();

      if (count < 3)
         return false;

      // Quick rejection of points outside the bounding box.
      if (!getBounds().contains(x,y))
         return false;

      // Count the edges crossed by the ray from the point towards +x.  An odd
      // number of crossings means the point is inside.
      boolean contained = false;

      CalriraPoint p = getPoint(0);
      // i runs up to count so that i % count wraps to 0 and the closing edge from the last point
      // back to the first is tested.
      for (int i=1;i<=count;i++) {
         CalriraPoint p2 = getPoint(i % count);
         // The lower end of the y range is inclusive and the upper end exclusive.
         if (UnitMath.compare(y, UnitMath.min(p.getY(), p2.getY())) >= 0 ) {
            if (UnitMath.compare(y, UnitMath.max(p.getY(), p2.getY())) < 0) {
              if (UnitMath.compare(x, UnitMath.max(p.getX(), p2.getX())) <= 0) {
                 // Horizontal edges are skipped.
                 if (UnitMath.compare(p.getY(), p2.getY()) != 0 ) {
                    // x coordinate where the edge crosses height y:
                    // (y-y0)*(x1-x0)/(y1-y0)+x0
                    Unit intersectionX = UnitMath.add(
                                         UnitMath.divide(
                                         UnitMath.multiply(
                                            UnitMath.subtract(y, p.getY()),
                                         UnitMath.subtract(p2.getX(), p.getX())),
                                         UnitMath.subtract(p2.getY(), p.getY())),
                                         p.getX());
                    // Vertical edges always count as crossed.
                    if (UnitMath.compare(p.getX(), p2.getX()) == 0 ||
                        UnitMath.compare(x, intersectionX) <= 0) {
                       contained = !contained;
                    }
                 }
              }
            }
         }
         // The end of this edge becomes the start of the next one.
         p = p2;
      }

      return contained;
   }


   public ArrayExpression toList() {
      int n = size();
      ArrayExpression ll = new ArrayExpression(n);
      for (int i=0;i<n;i++)
         ll.addChild(((CalriraPoint)points.elementAt(i)).toList());

      return ll;
   }


   /**
    * The fields are filled and reused by computeCache. Callers get this shared object, not a copy.
    */
   public class CachedInfo {
      public CalriraPoint point;
      public Unit unit;
   }
}
