package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.GraphicsExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.SymbolAccessor;
import calrira.expr.BasicUnitExpression;
import calrira.expr.VoidValue;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.function.AbstractSixArgMethodFunction;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.function.ThisMethodFunction;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/**
 * Used to describe arbitrary paths for drawing.
 */
public class GeneralPath
    implements GraphicsNode, GraphicsExpression, Formattable, BoundedShape {
	
  /**
   * Property describing whether the path is to be filled or not.
   */
  private boolean filled;

  /**
   * The list of segments in this path.
   */
  private Vector points;

  /**
   * The bounding box of this figure.
   */
  private BoundingBox bounds;

  /**
   * The clipped bounding box, calculated for an unfilled figure with a
   * clipUnit set.
   */
  private BoundingBox clipBounds;

  /**
   * If this flag is true, the bounds are out of date for this shape.
   */
  private boolean boundsDirty;

  /**
   * The clip unit used when calculating the clipped bounding box.
   */
  private Unit clipUnit;

  /**
   * The number of segments that are considered in the cached bounds.
   */
  private int cachedCount;

  /**
   * A cached symbol accessor for this path.
   */
  private EmptyObjectFrame cachedExpr;


  private static final FunctionRegistry functionTable = new FunctionRegistry();

  public static final String TYPE_NAME = "GeneralPath";



  /**
   * Starts with no segments and boundsDirty false, so getBounds on a fresh path returns null
   * without running updateBounds; bounds stay null until a segment is added.
   */
  public GeneralPath(boolean filled) {
    this.filled = filled;
    cachedExpr = null;
    points = new Vector();
    clipUnit = null;
    bounds = null;
    clipBounds = null;
    boundsDirty = false;
    cachedCount = 0;
  }


  /**
   * Add a new segment to this drawing.
   */
  public void addSegment(PathSegment seg) throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    /* Mark the current bounds on this figure as out of date. */
    boundsDirty = true;

    // Only appends; updateBounds relies on this because it rescans only indices from cachedCount
    // upward, so earlier segments must never be replaced or reordered.
    points.addElement(seg);
  }


  /** Return the number of segments in the list. */
  public int segmentCount() {
    return points.size();
  }


  public PathSegment getSegment(int i) {
    return (PathSegment) points.elementAt(i);
  }


  /**
   * Returns the last non-null segment endpoint -- the "currentPoint" -- or
   * null if there is none.
   */
  public CalriraPoint lastPoint() {
    // Walks backward so a trailing segment whose end point is null, such as a close, does not hide
    // the last real position. For segments [moveTo(0,0), lineTo(3,4), close] this returns (3,4).
    CalriraPoint p;
    final int count = segmentCount();

    for (int i=count-1; i>=0; i--) {
      p = ((PathSegment) points.elementAt(i)).getEndPoint();
      if (p != null)
        return p;
    }

    // Reached for an empty path or one whose segments all have null end points; circularArc passes
    // this null straight to the segment factory.
    return null;
  }


  /** Adds a closing segment for this path. */
  public void close() throws DimensionException, AbstractRationalException, IntervalOverlapException {
    addSegment(PathSegmentFactory.getClosePath());
  }


  /**
   * Convenience function that adds a line to the x, y point to this path.
   */
  public void addPoint(Unit x, Unit y)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.line(new CalriraPoint(x, y)));
  }


  /**
   * Convenience function that adds a move to the x, y point to this path.
   */
  public void moveTo(Unit x, Unit y)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.moveTo(new CalriraPoint(x, y)));
  }


  /** Adds a quadratic curve segment */
  public void quadraticCurve(Unit cx, Unit cy, Unit x, Unit y)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.quadratic(new CalriraPoint(cx, cy), new CalriraPoint(x, y)));
  }


  public void ellipseSides(Unit x1, Unit y1, Unit x2, Unit y2)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.ellipseFromCorners(x1, y1, x2, y2));
  }


  public void ellipseSize(Unit xRadius, Unit yRadius, Unit xRotateRadians, Unit yRotateRadians)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.ellipseFromSize(xRadius, yRadius, xRotateRadians, yRotateRadians));
  }


  public void ellipseCenter(Unit x, Unit y, Unit xRadius, Unit yRadius)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.ellipseFromCenter(x, y, xRadius, yRadius));
  }



  /** Adds a cubic bezier curve segment */
  public void cubicCurve(Unit cx1, Unit cy1, Unit cx2, Unit cy2, Unit x, Unit y)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException {
    addSegment(PathSegmentFactory.cubic(new CalriraPoint(cx1, cy1),
        new CalriraPoint(cx2, cy2),
        new CalriraPoint(x, y)));
  }



  /** Adds an arc that starts at the current point of this path.
   */
  public void circularArc(Unit x1, Unit y1, Unit x2, Environment env)
      throws DimensionException,
      AbstractRationalException,
      IntervalOverlapException,
      ExpressionException {
    // The arc's start is taken from the path's current point, so the path should already have one
    // before this is called.
    addSegment(PathSegmentFactory.createArc(lastPoint(), x1, y1, x2, env));
  }


  public int getChildCount() {
    return segmentCount();
  }


  public Expression getChild(int i) throws InvalidChildException {
    // Rejects indices at or past the segment count; negative indices are not checked here and
    // reach the Vector lookup.
    if (i >= segmentCount()) {
      throw new InvalidChildException("Invalid child " + i +
          " requested for GeneralPathExpression.", this);
    }

    final int segCount = segmentCount();
    // Sized for the segment count, and holds each point of the segment as an x value followed by a
    // y value.
    CompositeExpression ce = new ArrayExpression(segCount);

    for (int count = i; count <= i; count++) {
      PathSegment seg = getSegment(count);

      final int pointCount = seg.getPointCount();

      for (int pc = 0; pc < pointCount; pc++) {
        CalriraPoint pt = seg.getPoint(pc);
        ce.addChild(BasicUnitExpression.of(pt.getX()));
        ce.addChild(BasicUnitExpression.of(pt.getY()));
      }
    }

    return ce;
  }



  /**
   * Sets the Unit which limits the value of points considered
   * during bounding box calculations.
   */
  public void setClipUnit(Unit clipUnit) {
    // Only marks the bounds stale; the clipped box is rebuilt on the next getBounds, and only for
    // an unfilled path.
    this.clipUnit = clipUnit;
    filled = filled;
    boundsDirty = true;
  }



  /**
   * Recomputes lazily. Once a clipped box has been produced it is returned in preference to the
   * plain box; for an empty path this may return null.
   */
  public BoundingBox getBounds() {
    /* Update the bounds if they're marked dirty. */
    if (boundsDirty) {
      updateBounds();
    }

    if (clipBounds != null)
      return clipBounds;
    else
      return bounds;
  }


  public GraphicsNode getGraphics() {
    return this;
  }


  public boolean isFilled() {
    return filled;
  }


  /**
   * GeneralPath objects are not constant expressions.
   */
  public boolean isConstant() {
    return false;
  }


  /**
   * Evaluates this expression in the given environment; a path evaluates
   * to itself.
   */
  public Expression evaluate(Environment env) {
    return this;
  }


  /**
   * Determines whether this expression matches the given input expression:
   * either it is this same object, or it has the same type name and each
   * child matches.
   *
   * @param input  The expression to try to match.
   */
  public boolean isEquivalentTo(Expression input, Bindings b, Environment env, boolean caseStrict) {
    // The identity check comes first so a path always matches itself without building any child
    // expressions.
    if (input == this) {
      return true;
    } else if (input.getTypeName() == getTypeName()) {
      try {
        // Children are compared by index up to this path's segment count; if the input has fewer
        // children, its getChild throws and the match fails instead of propagating the error.
        final int count = segmentCount();
        for (int i=0; i<count; i++) {
          if (!(getChild(i)).isEquivalentTo(input.getChild(i), b, env, caseStrict))
            return false;
        }

        return true;
      } catch (InvalidChildException e) {
        return false;
      }
    } else {
      return false;
    }
  }




  /**
   * Gets a symbol lookup table for this object, creating it on first use.
   */
  public SymbolAccessor getContext(Environment env) {
    // Created on first request and then reused for every later call on this path.
    if (cachedExpr == null)
      cachedExpr = new EmptyObjectFrame(this);

    return cachedExpr;
  }



  /**
   * Gets the function lookup table shared by all GeneralPath objects.
   */
  public FunctionLookup getFunctions(Environment env) {
    // One table is shared by every GeneralPath, so registered functions must take their target
    // path as an argument and hold no per-path state.
    return functionTable;
  }



  /**
   * Return true if the type of the object is the same as the type
   * represented by the name.
   */
  public boolean matchesName(String typename) {
    return (typename.equals("GeneralPath"));
  }


  public void draw(GraphicsView view) {
    // The filled flag set at construction decides whether the view fills or strokes the path.
    view.drawGeneralPath(this, filled);
  }



  /**
   * Returns a new object which has the same visual appearance as this
   * object, but which is translated and scaled versions of all of the points
   * in this object, to help in fitting the shape into a different area.
   *
   * @param xscale The amount to scale the object on the x axis
   * @param yscale The amount to scale the object on the y axis
   * @param xtrans The amount to translate the object on the x axis
   * @param ytrans The amount to translate the object on the y axis
   */
  public GeneralPath transform(Unit xscale, Unit yscale, Unit xtrans, Unit ytrans)
      throws AbstractRationalException, DimensionException,
      IntervalOverlapException {

    /* We have to translate all of our points. */
    GeneralPath newPath = new GeneralPath(filled);

    final int count = segmentCount();
    for (int i=0; i<count; i++) {
      CalriraPoint[] pts = null;
      PathSegment oldSeg = getSegment(i);

      // Segments with no points get a null array, which the factory receives together with the
      // original type and extra data.
      final int ptCount = oldSeg.getPointCount();
      if (ptCount == 0)
        pts = null;
      else
        pts = new CalriraPoint[ptCount];

      /* Transform each point. */
      for (int pc=0; pc<ptCount; pc++) {
        CalriraPoint p = oldSeg.getPoint(pc);
        // Every point, including control points of curves, is transformed, so curves keep their
        // shape under the scale and offset.
        pts[pc] = p.adjust(xscale, yscale, xtrans, ytrans);
      }

      /* Create and add the new segment. */
      newPath.addSegment(PathSegmentFactory.create(oldSeg.getType(), pts, oldSeg.getExtraData()));
    }

    return newPath;
  }



  /* This is invoked to update the bounding box of this path.  Only the
   * segments added since the last update are examined.
   */
  private synchronized void updateBounds() {
    // Synchronized and rechecked because two threads can both see boundsDirty in getBounds; the
    // second one to enter finds the work done and returns.
    if (!boundsDirty) {
      /* Somebody else beat us to updating the bounding box.  Exit. */
      return;
    }

    final int size = points.size();

    /* We can't update the bounding box if the list is empty, so don't even
     * try. */
    if (size == 0)
      return;

    Unit top = null;
    Unit bottom = null;
    Unit left = null;
    Unit right = null;

    CalriraPoint p;

    /* Errors while comparing units abort the calculation and are reported
       below. */
    try {
      /* Union of the bounds of the segments that carry their own bounds. */
      BoundingBox bb = null;

      // With part of the list already scanned, the stored box seeds the extremes so only newly
      // added segments need examining. This relies on bounds having been set whenever cachedCount
      // is non-zero.
      if (cachedCount != 0) {
        /* Initialize our bounding box from the saved one. */
        left = bounds.getLeft();
        right = bounds.getRight();
        top = bounds.getTop();
        bottom = bounds.getBottom();

      } else {
        final PathSegment firstSeg = (PathSegment) points.elementAt(0);
        // A first segment with its own box seeds the extremes from that box, and cachedCount is
        // bumped so the loop below does not union it in a second time.
        if (firstSeg.hasBounds()) {
          final BoundingBox firstBounds = firstSeg.getBounds();

          left = firstBounds.getLeft();
          right = firstBounds.getRight();
          top = firstBounds.getTop();
          bottom = firstBounds.getBottom();

          cachedCount++;
        } else {


          /* Initialize the bounding box to the first coordinate. */
          p = firstSeg.getPoint(0);
          left = p.getX();
          right = p.getX();
          top = p.getY();
          bottom = p.getY();
        }
      }

      // Starts at cachedCount, so with 10 segments cached and 3 new ones only indices 10 to 12 are
      // scanned.
      for (int count = cachedCount; count < size; count++) {
        int pc;
        final PathSegment seg = (PathSegment) points.elementAt(count);

        /* If we need to, keep comparing. */
        if (!seg.hasBounds()) {
          final int ptCount = seg.getPointCount();

          for (pc=0; pc<ptCount; pc++) {
            p = seg.getPoint(pc);
            Unit x = p.getX();
            Unit y = p.getY();

            // The else is sound because left never exceeds right: a value below left cannot also
            // be above right. With left=1 and right=5, x=0 moves only left, x=7 moves only right
            // and x=3 changes neither. The same holds for top and bottom.
            if (UnitMath.compare(x, left) < 0)
              left = x;
            else if (UnitMath.compare(x, right) > 0)
              right = x;

            if (UnitMath.compare(y, top) < 0)
              top = y;
            else if (UnitMath.compare(y, bottom) > 0)
              bottom = y;
          }


        } else { // if current segment has bounds
          // Segments that supply their own box are collected separately and merged after the point
          // scan, rather than having their points compared one by one.
          final BoundingBox segBounds = seg.getBounds();
          if (bb == null)
            bb = segBounds;
          else
            bb = BoundingBox.union(bb, segBounds);
        }
      }

      /* Mark how much of the list we've cached. */
      cachedCount = size;

      /* Create the new bounding box. */
      bounds = new BoundingBox(left, top, right, bottom);

      /* Merge in the bounds of the segments that carry their own bounds. */
      if (bb != null) {
        // The extremes are refreshed from the merged box so that the clipped box built below also
        // covers these segments.
        bounds = BoundingBox.union(bounds, bb);
        left = bounds.getLeft();
        right = bounds.getRight();
        top = bounds.getTop();
        bottom = bounds.getBottom();
      }

      // A filled path never gets a clipped box here.
      if (!filled) {
        /* If we're not filled, calculate whether we need to clip our bounds. */
        if (clipUnit != null)
          clipBounds = new BoundingBox(left, top, right, bottom, clipUnit, filled);
        else
          clipBounds = null;
      }
    } catch (DimensionException e) {
      /* Report the error calculating the bounding box. */
      System.err.println("CalriraPointList: Error in calculating bounding box:\n " + e);
    } catch (AbstractRationalException e) {
      /* Report the error calculating the bounding box. */
      System.err.println("CalriraPointList: Error in calculating bounding box:\n " + e);
    } catch (IntervalOverlapException e) {
      /* Report the error calculating the bounding box. */
      System.err.println("CalriraPointList: Error in calculating bounding box:\n " + e);
    }

    // Cleared even after an error, so the computation is not retried until another segment is
    // added or the clip unit changes.
    boundsDirty = false;
  }


  public String getTypeName() {
    return TYPE_NAME;
  }



  /**
   * Takes the current object and translates and scales it.  Typically this
   * is used to translate coordinates for a shape when the output units of
   * the shape changes.
   */
  public BoundedShape scaleAndTranslate(Unit xscale, Unit yscale, Unit xtrans, Unit ytrans)
      throws AbstractRationalException, DimensionException, IntervalOverlapException {
    return transform(xscale, yscale, xtrans, ytrans);
  }



  /**
   * Maps script method names to operations on the target GeneralPath; built once, for the shared
   * static table.
   */
  static class FunctionRegistry extends FunctionTable {
    FunctionRegistry() {
      super("GeneralPathExpression");

      /* The function constructors may throw checked exceptions; they are
         rethrown unchanged. */
      try {
        register("lineTo", new AbstractTwoArgMethodFunction(false) {
          protected Expression lineTo(Environment env, GeneralPath tp, Expression x, Expression y) throws ExpressionException {
            try {
              // Always adds a line segment, even to a path with no current point.
              tp.addPoint(BuiltinFunctions.asUnit(x),
                  BuiltinFunctions.asUnit(y));
            } catch (DimensionException e) {
              // Unit conformance failures are turned into the interpreter's dimension error; the
              // other two arithmetic failures become argument errors carrying the original
              // message.
              throw new DimensionMismatchException("GeneralPath.addPoint: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression arg0, Expression arg1) throws ExpressionException {
            GeneralPath tp = (GeneralPath) target;
            return lineTo(env, tp, arg0, arg1);
          }
        });

        register("addPoint", new AbstractTwoArgMethodFunction(false) {
          protected Expression addPoint(Environment env, GeneralPath tp, Expression x, Expression y) throws ExpressionException {
            try {
              // Unlike lineTo, the first point of an empty path becomes a move, so a sequence of
              // addPoint calls draws lines only between consecutive points.
              if (tp.lastPoint() != null) {
                tp.addPoint(BuiltinFunctions.asUnit(x),
                    BuiltinFunctions.asUnit(y));
              } else {
                tp.moveTo(BuiltinFunctions.asUnit(x),
                    BuiltinFunctions.asUnit(y));
              }
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.addPoint: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression arg0, Expression arg1) throws ExpressionException {
            GeneralPath tp = (GeneralPath) target;
            return addPoint(env, tp, arg0, arg1);
          }
        });

        register("moveTo", new AbstractTwoArgMethodFunction(false) {
          protected Expression moveTo(Environment env, GeneralPath tp, Expression x, Expression y) throws ExpressionException {
            try {
              tp.moveTo(BuiltinFunctions.asUnit(x),
                  BuiltinFunctions.asUnit(y));
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.moveTo: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression arg0, Expression arg1) throws ExpressionException {
            GeneralPath tp = (GeneralPath) target;
            return moveTo(env, tp, arg0, arg1);
          }
        });

        register("quadratic", new FourArgMethodFunction(false) {
          protected Expression quadratic(Environment env, GeneralPath tp, Expression xc, Expression yc,
                                         Expression x, Expression y) throws ExpressionException {
            try {
              tp.quadraticCurve(BuiltinFunctions.asUnit(xc), BuiltinFunctions.asUnit(yc),
                  BuiltinFunctions.asUnit(x), BuiltinFunctions.asUnit(y));
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.quadratic: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression arg0, Expression arg1,
                                        Expression arg2, Expression arg3) throws ExpressionException {
            GeneralPath tp = (GeneralPath) target;
            return quadratic(env, tp, arg0, arg1, arg2, arg3);
          }
        });

        register("cubicCurve", new AbstractSixArgMethodFunction(false) {
          protected Expression cubicCurve(Environment env, GeneralPath tp, Expression xc1, Expression yc1,
                                          Expression xc2, Expression yc2,
                                          Expression x, Expression y) throws ExpressionException {
            try {
              tp.cubicCurve(BuiltinFunctions.asUnit(xc1), BuiltinFunctions.asUnit(yc1),
                  BuiltinFunctions.asUnit(xc2), BuiltinFunctions.asUnit(yc2),
                  BuiltinFunctions.asUnit(x), BuiltinFunctions.asUnit(y));
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.cubic: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression arg0, Expression arg1,
                                        Expression arg2, Expression arg3, Expression arg4, Expression arg5) throws ExpressionException {
            GeneralPath tp = (GeneralPath) target;
            return cubicCurve(env, tp, arg0, arg1, arg2, arg3, arg4, arg5);
          }
        });

        // Takes no arguments besides the target path.
        register("close", new ThisMethodFunction(false) {
          protected Expression close(Environment env, GeneralPath path) throws ExpressionException {
            try {
              path.close();
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.close: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Object target) throws ExpressionException {
            GeneralPath path = (GeneralPath) target;
            return close(env, path);
          }
        });

        register("ellipseSides", new FourArgMethodFunction(false) {
          protected Expression ellipseSides(Environment env, GeneralPath p, Expression x1, Expression y1,
                                            Expression x2, Expression y2) throws ExpressionException {
            try {
              p.ellipseSides(BuiltinFunctions.asUnit(x1), BuiltinFunctions.asUnit(y1),
                  BuiltinFunctions.asUnit(x2), BuiltinFunctions.asUnit(y2));
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.ellipseSides: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression x1, Expression y1,
                                        Expression x2, Expression y2) throws ExpressionException {
            return ellipseSides(env, (GeneralPath) target, x1, y1, x2, y2);
          }
        });

        register("ellipseSize", new FourArgMethodFunction(false) {
          protected Expression ellipseSize(Environment env, GeneralPath p, Expression xr, Expression yr,
                                           Expression xa, Expression ya) throws ExpressionException {
            try {
              p.ellipseSize(BuiltinFunctions.asUnit(xr), BuiltinFunctions.asUnit(yr),
                  BuiltinFunctions.asUnit(xa), BuiltinFunctions.asUnit(ya));
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.ellipseSize: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression x1, Expression y1,
                                        Expression x2, Expression y2) throws ExpressionException {
            return ellipseSize(env, (GeneralPath) target, x1, y1, x2, y2);
          }
        });

        register("ellipseCenter", new FourArgMethodFunction(false) {
          protected Expression ellipseCenter(Environment env, GeneralPath p, Expression xr, Expression yr,
                                             Expression xa, Expression ya) throws ExpressionException {
            try {
              p.ellipseCenter(BuiltinFunctions.asUnit(xr), BuiltinFunctions.asUnit(yr),
                  BuiltinFunctions.asUnit(xa), BuiltinFunctions.asUnit(ya));
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.ellipseCenter: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression x1, Expression y1,
                                        Expression x2, Expression y2) throws ExpressionException {
            return ellipseCenter(env, (GeneralPath) target, x1, y1, x2, y2);
          }
        });

        // Takes three values; the arc's start point comes from the path itself, not from the
        // caller.
        register("circularArc", new AbstractThreeArgMethodFunction(false) {
          protected Expression circularArc(Environment env, GeneralPath p, Expression x1, Expression y1,
                                           Expression x2) throws ExpressionException {
            try {
              /* The arc starts at the current point of the path. */
              p.circularArc(BuiltinFunctions.asUnit(x1),
                  BuiltinFunctions.asUnit(y1),
                  BuiltinFunctions.asUnit(x2),
                  env);
            } catch (DimensionException e) {
              throw new DimensionMismatchException("GeneralPath.circularArc: Conformance Exception", e, this, env);
            } catch (AbstractRationalException ce) {
              throw new ArgumentException(ce.toString(), this);
            } catch (IntervalOverlapException oe) {
              throw new ArgumentException(oe.toString(), this);
            }

            return VoidValue.VOID;
          }

          @Override
          protected Expression doMethod(Environment env, Expression target, Expression x1, Expression y1,
                                        Expression x2) throws ExpressionException {
            return circularArc(env, (GeneralPath) target, x1, y1, x2);
          }
        });
      } catch (Throwable t) {
        // Rethrows whatever a registration threw, checked or not, without wrapping it.
        throw sneakyThrow(t);
      }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
