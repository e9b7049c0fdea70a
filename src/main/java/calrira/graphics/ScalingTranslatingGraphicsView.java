package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.ConversionException;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.RationalNumber;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.BaseUnitSystem;
import calrira.units.ScaledUnit;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.units.DimensionMath;

/**
 * A MiddleGraphicsView which scales and translates
 * points and dimensions on its way through
 * the pipeline.
 *
**/
public class ScalingTranslatingGraphicsView extends MiddleGraphicsView {

	/**
	 * applyOffset gates multiplying coordinates by the scale factors; applyScale gates computing
	 * the scales and offsets and adding the offsets. The constructor javadoc describes them the
	 * other way round, so go by the drawing methods.
	 */
	private boolean applyOffset;
	private boolean applyScale;

	private boolean uniformScale;


	/**
	 * Both flags start true and are reset by drawableModified and rendererResized. A failed
	 * computation leaves its flag true, so the next call tries again.
	 */
	private boolean scaleDirty;
	private boolean offsetDirty;


	private Unit horizontalScale;
	private Unit verticalScale;

	private Unit horizontalOffset;
	private Unit verticalOffset;

	// The unit to use if we are placed in a unitless box
	private Unit defaultUnit;

	private Environment environment;


	// Default unit used when none is specified.
	private static Unit identity;

	static {
		try {
			// If this throws, identity stays null, and so does defaultUnit for any view built
			// without an explicit default unit.
			identity = SimpleUnit.ofScale(RationalNumber.of(95, 100));		// 0.95 unit
		} catch (ConversionException ce) {
			// Ignored; identity stays null.
		}
	}


	/**
	 * Creates a default ScalingTranslatingGraphicsView.
	 *
	 * @param environment The environment to use for computation.
	 */
	public ScalingTranslatingGraphicsView(Environment environment) {
		// Offsets, uniform scaling and scaling are all on, with the static 0.95 unit as the
		// default unit.
		this(true, true, true, environment);
	}


	/**
	 * Creates a default ScalingTranslatingGraphicsView with the
	 * specified default Unit suggested.
	 *
	 * @param environment The environment to use for computation.
	 * @param defaultUnit The default Unit to scale to if the bounding box is
	 *                    unitless.
	 */
	public ScalingTranslatingGraphicsView(Environment environment,
	                                      Unit defaultUnit) {
		this(true, true, true, environment, defaultUnit);
	}


	/**
	 * Creates a ScalingTranslatingGraphicsView with the specified command
	 * flags.
	 *
	 * @param applyOffset  if true, multiply coordinates by the scale factors
	 *                     computed from the BoundingBox and the
	 *                     RendererBoundingBox.
	 * @param uniformScale make the scale factor in the x and y directions
	 *                     the same.
	 * @param applyScale   if true, compute the scale factors and add the
	 *                     computed offsets to coordinates so that the
	 *                     BoundingBox is centered in the RendererBoundingBox.
	 * @param environment The environment to use for computation.
	 */
	public ScalingTranslatingGraphicsView(boolean applyOffset,
	                                      boolean uniformScale, boolean applyScale,
	                                      Environment environment) {
		this(applyOffset, uniformScale, applyScale, environment, (Unit) null);
	}


	/**
	 * Creates a ScalingTranslatingGraphicsView with the specified command
	 * flags and default size.
	 *
	 * @param applyOffset  if true, multiply coordinates by the scale factors
	 *                     computed from the BoundingBox and the
	 *                     RendererBoundingBox.
	 * @param uniformScale make the scale factor in the x and y directions
	 *                     the same.
	 * @param applyScale   if true, compute the scale factors and add the
	 *                     computed offsets to coordinates so that the
	 *                     BoundingBox is centered in the RendererBoundingBox.
	 * @param environment The environment to use for computation.
	 * @param defaultUnit The default Unit to scale to if the bounding box is
	 *                    unitless.
	 */
	public ScalingTranslatingGraphicsView(boolean applyOffset,
	                                      boolean uniformScale, boolean applyScale,
	                                      Environment environment,
	                                      Unit defaultUnit) {
		super();
		this.applyOffset = applyOffset;
		this.uniformScale = uniformScale;
		this.applyScale = applyScale;
		this.environment = environment;
		// Both are dirty so that the first draw computes scales and offsets from the current
		// bounding boxes.
		scaleDirty = offsetDirty = true;

		// A null default unit falls back to the shared identity unit.
		if (defaultUnit == null) {
			this.defaultUnit = identity;
		} else {
			this.defaultUnit = defaultUnit;
		}
	}



	/**
	* This is a very important function.  It does not actually calculate the
	* new scale; rather, it precomputes the scales in the horizontal and
	* vertial directions, by comparing the size of the BoundingBox layer
	* delegate to the size of the RendererBoundingBox.
	*/
	private synchronized void computeScale() {
		// Check to see whether we really need to do this
		if (!(scaleDirty && applyScale))
			return;

		// Reset to ONE before the early returns below. If the delegate or either box is missing,
		// the scales stay identity and scaleDirty stays true, so the next call recomputes.
		horizontalScale = SimpleUnit.ONE;
		verticalScale = SimpleUnit.ONE;

		/*
		 * We want to scale the width of the bounding box to match
		 * the width of the renderer bounding box.
		 * Same for the height.
		 */

		/* Have the gotten our delegate graphics view yet? */
		if (downstream == null)
			return;

		BoundingBox rendererBoundingBox = downstream.getRendererBoundingBox();
		if (rendererBoundingBox == null)
			return;

		// Uses super.getDrawableBoundingBox() because this class's getDrawableBoundingBox() calls computeScale(),
		// which would recurse.
		BoundingBox bb = super.getDrawableBoundingBox();
		if (bb == null) {
			return;
		}

		Unit boundingBoxWidth = bb.getWidth();
		Unit boundingBoxHeight = bb.getHeight();

		Unit rendererBoundingWidth = rendererBoundingBox.getWidth();
		Unit rendererBoundingHeight = rendererBoundingBox.getHeight();

		/* Whether the dimension is unitless or not. */
		boolean verticalDimensionless = true;
		boolean horizontalDimensionless = true;

		Unit inch = GraphicsUtils.getInch(environment);

		// A side whose size is conformal with inches, i.e. already a length, keeps scale ONE. Only
		// dimensionless sides get a computed scale.
		try {
			if (UnitMath.areConformal(boundingBoxWidth, inch))
				horizontalDimensionless = false;

			if (UnitMath.areConformal(boundingBoxHeight, inch))
			   	verticalDimensionless = false;

			// A zero-sized side cannot be divided into, so it is handled separately below.
			boolean widthScaleIsZero = (IntervalSupport.compare(ConstantReal.ZERO,
			                                                    boundingBoxWidth.getScale()) == 0);
			boolean heightScaleIsZero = (IntervalSupport.compare(ConstantReal.ZERO,
			                                                     boundingBoxHeight.getScale()) == 0);

			// A zero-sized dimensionless side is scaled by one in the
			// dimensions that turn it into the renderer's dimensions.
			if (widthScaleIsZero && horizontalDimensionless) {
				// The scale has magnitude one and carries the renderer's dimensions minus the
				// box's. Multiplying by it changes only the dimensions of a coordinate, not its
				// size.
				horizontalDimensionless = false;
				horizontalScale =
				  ScaledUnit.create(ConstantReal.ONE,
				                    DimensionMath.subtract(rendererBoundingWidth.getDimensionList(),
				                                           boundingBoxWidth.getDimensionList()));
			}

			if (heightScaleIsZero && verticalDimensionless) {
				verticalDimensionless = false;
				verticalScale =
				  ScaledUnit.create(ConstantReal.ONE,
				                    DimensionMath.subtract(rendererBoundingHeight.getDimensionList(),
				                                           boundingBoxHeight.getDimensionList()));
			}


			/*
			 * If the height or width is dimensionless, scale it
			 * relative to the default unit.
			 */
			if (verticalDimensionless && widthScaleIsZero) {
				// If we have a zero width and a dimensionless height,
				// then just go with scaling the height.
				if (!heightScaleIsZero)
					verticalScale =
					  UnitMath.multiply(UnitMath.divide(
					                        rendererBoundingHeight,
					                        boundingBoxHeight),
					                    defaultUnit);
				scaleDirty = false;
				return;
			}

			if (horizontalDimensionless && heightScaleIsZero) {
				// If we have a zero height and a dimensionless width,
				// then just go with scaling the width.
				if (!widthScaleIsZero)
					horizontalScale =
					  UnitMath.multiply(UnitMath.divide(
					                        rendererBoundingWidth,
					                        boundingBoxWidth),
					                    defaultUnit);

				scaleDirty = false;
				return;
			}

			// Scale = renderer size / box size * defaultUnit. With a renderer height of 400, a box
			// height of 10 and a defaultUnit of 0.95, the vertical scale is 400/10 * 0.95 = 38 of
			// the renderer's units.
			if (horizontalDimensionless) {
				// If we had a horizontally dimensionless unit, compute
				// the horizontal scale normally.
				horizontalScale = UnitMath.multiply(
				                    UnitMath.divide(rendererBoundingWidth,
				                                    boundingBoxWidth),
				                    defaultUnit);
			}

			if (verticalDimensionless) {
				// If we had a vertically dimensionless unit, compute
				// the vertical scale normally.
				verticalScale = UnitMath.multiply(
				                  UnitMath.divide(rendererBoundingHeight,
				                                  boundingBoxHeight),
				                  defaultUnit);
			}
		} catch (IntervalOverlapException ioe) {
			environment.outputln("ScalingTranslatingGraphicsView:  Overlap exception in scaling:\n  " + ioe);
			// On failure both scales fall back to defaultUnit. scaleDirty stays true, so the
			// computation is retried on the next call.
			horizontalScale = verticalScale = defaultUnit;
			return;

		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  Numeric exception in scaling:\n  " + are);
			horizontalScale = verticalScale = defaultUnit;
			return;
		}

		// Uniform scaling keeps the aspect ratio by using the smaller factor for both axes.
		if (uniformScale) {
			/*
			 * Use the smaller of the two scale factors in both
			 * directions.
			 */
			try {
				// compare < 1 means horizontal <= vertical, so the horizontal scale is the smaller
				// or equal one and is copied to vertical.
				if (UnitMath.compare(horizontalScale,
				                     verticalScale) < 1)
					verticalScale = horizontalScale;
				else
					horizontalScale = verticalScale;
			} catch (DimensionException de) {
				// We'll just go with non-uniform scaling.
				scaleDirty = false;
				// Scales of different dimensions cannot be compared. The separate scales are kept
				// and marked clean, so this is not retried.
				return;
			} catch (AbstractRationalException are) {
				environment.outputln("ScalingTranslatingGraphicsView:  Numeric exception in scaling:\n  " + are);
				horizontalScale=verticalScale = defaultUnit;
				return;

			} catch (IntervalOverlapException ioe) {
				environment.outputln("ScalingTranslatingGraphicsView:  Overlap exception in scaling:\n  " + ioe);
				horizontalScale = verticalScale = defaultUnit;
				return;

			}
		}

		scaleDirty = false;
	}


	/**
	 * This is also a central and critical function of the class.  Again, it does
	 * not actually translate anything itself; it merely calculates the
	 * horizontal and vertical components of the desired translation, and stores
	 * the results for use in transforming the coordinates of the graphics.
	 * <p>
	 * The translation is done in such a way that the middle of the
	 * boundingBox also is the middle of the rendererBoundingBox.
	 */
	private synchronized void computeOffset() {
		// The dimensionless branches below multiply by the scales, so these must be current before
		// the offsets are computed.
		if (scaleDirty && applyOffset) {
			// Need scale to compute offset
			computeScale();
		}

		// Check to see whether we really need to do this.
		if (!(offsetDirty && applyScale))
			return;

		// Assume everything's going to work fine.
		horizontalOffset = SimpleUnit.ZERO;
		verticalOffset = SimpleUnit.ZERO;

		/* Have the gotten our delegate graphics view yet? */
		if (downstream == null)
			return;

		BoundingBox rendererBoundingBox = downstream.getRendererBoundingBox();
		Unit dr = downstream.getDeviceResolution();

		if (rendererBoundingBox == null)
			return;

		BoundingBox bb = super.getDrawableBoundingBox();
		if (bb == null)
			return;

		boolean horizontalDimensionless = true;
		boolean verticalDimensionless = true;

		Unit inch = GraphicsUtils.getInch(environment);
		try {
			// A box edge that is a length is offset by a plain difference of left edges. If the
			// renderer's left edge is in device units, dividing by the device resolution first
			// turns it into a length.
			if (UnitMath.areConformal(bb.getLeft(), inch)) {
				if (UnitMath.areConformal(rendererBoundingBox.getLeft(), bb.getLeft())) {
					horizontalOffset = UnitMath.subtract(rendererBoundingBox.getRight(), bb.getRight());
				} else {
					horizontalOffset =
						UnitMath.subtract(
						  UnitMath.divide(rendererBoundingBox.getRight(), dr)
						  , bb.getRight());
				}

				horizontalDimensionless = false;
			}

			if (UnitMath.areConformal(bb.getTop(), inch))
			{
				if (UnitMath.areConformal(rendererBoundingBox.getTop(), bb.getTop())) {
					verticalOffset = UnitMath.subtract(rendererBoundingBox.getTop(), bb.getTop());
				} else {
					verticalOffset = UnitMath.subtract(UnitMath.divide(rendererBoundingBox.getTop(), dr), bb.getTop());
				}

				verticalDimensionless = false;
			}

			// Offset = (renderer sum - box sum * scale) / 2, so the scaled box's midpoint lands on
			// the renderer's. A zero-width box uses only the renderer half, which lines up the
			// left edges.
			if (horizontalDimensionless) {
				// Compute the translation which makes the centers of the scaled
				// bounding box overlay the centers of the renderer bounding box
				// if we have a 0-width bounding box, just line up the left boxes.
				Unit topScaled =
				  UnitMath.add(rendererBoundingBox.getLeft(),
				               rendererBoundingBox.getRight());

				Unit bottomScaled =
				  UnitMath.multiply(
				    UnitMath.add(bb.getLeft(), bb.getRight()),
				    horizontalScale);

				if (IntervalSupport.compare(ConstantReal.ZERO,
				                            bb.getWidth().getScale()) == 0) //if we have a zero-sized bb
					// just line it up ith the top of the renderer's bb
					horizontalOffset = UnitMath.halve(topScaled);
				else
					horizontalOffset = UnitMath.halve(
					                     UnitMath.subtract(topScaled,
					                                       bottomScaled));
			}

			// Vertical example: renderer top 0, bottom 400; box top -5, bottom 5; scale 40. That
			// gives (400 - 0*40) / 2 = 200, so the box's centre 0 maps to 0*40 + 200 = 200, the
			// renderer's centre.
			if (verticalDimensionless) {
				// If we have a zero-height bounding box, just
				// line up the top boxes.
				Unit topScaled =
				  UnitMath.add(rendererBoundingBox.getTop(),
				               rendererBoundingBox.getBottom());

				Unit bottomScaled =
				  UnitMath.multiply(
				    UnitMath.add(bb.getTop(), bb.getBottom()),
				    verticalScale);

				if (IntervalSupport.compare(ConstantReal.ZERO,
				                            bb.getHeight().getScale()) == 0) //if we have a zero-sized bb
					// just line it up ith the top of the renderer's bb
					verticalOffset = UnitMath.halve(topScaled);
				else
					// Just take the average of the top both centers.
					verticalOffset = UnitMath.halve(
					                   UnitMath.subtract(topScaled,
					                                     bottomScaled));
			}
		} catch (AbstractRationalException are) {
			// Any failure leaves both offsets at zero. offsetDirty stays true, so the computation
			// is retried on the next call.
			environment.outputln("CenteringGraphicsView:  Numeric exception in offsets:\n  " + are);
			horizontalOffset = verticalOffset = SimpleUnit.ZERO;
			return;

		} catch (DimensionException de) {
			environment.outputln("CenteringGraphicsView:  Conformance exception in offsets:\n  " + de);
			horizontalOffset = verticalOffset = SimpleUnit.ZERO;
			return;

		} catch (IntervalOverlapException ioe) {
			environment.outputln("CenteringGraphicsView:  Overlap exception in offsets:\n  " + ioe);
			horizontalOffset = verticalOffset = SimpleUnit.ZERO;
			return;

		}

		offsetDirty = false;
	}


	/**
	 * Returns the scale which we multiply in the x direction.  If
	 * the scale is dirty, this function recomputes.
	 *
	 * @return the scale which we multiply in the x direction.
	 */
	private Unit getHorizontalScale() {
		if (scaleDirty)
			computeScale();

		return horizontalScale;
	}


	/**
	 * Returns the scale which we multiply in the y direction.  If
	 * the scale is dirty, this function recomputes.
	 *
	 * @return the scale which we multiply in the y direction.
	 */
	private Unit getVerticalScale() {
		if (scaleDirty)
			computeScale();

		return verticalScale;
	}


	/**
	 * Returns the offset which we add in the x direction.  If
	 * the offset is dirty, this function recomputes.
	 *
	 * @return the offset we add in the x direction.
	 */
	private Unit getHorizontalOffset() {
		if (offsetDirty)
			computeOffset();

		return horizontalOffset;
	}


	/**
	 * Returns the offset which we add in the y direction.  If
	 * the offset is dirty, this function recomputes.
	 *
	 * @return the offset we add in the y direction.
	 */
	private Unit getVerticalOffset() {
		if (offsetDirty)
			computeOffset();

		return verticalOffset;
	}




	/**
	 * Draws a line with the given coordinates.
	 * <p>
	 * Note that this function does not automatically support dimensionless
	 * lines.  Rather, it applies the scale factors along the x and y directions
	 * according to the coordinates.  Thus, the units of the scale factors must
	 * be conformal with the coordinates to which they are applied.
	 *
	 * @param x1 x of point 1
	 * @param y1 y of point 1
	 * @param x2 x of point 2
	 * @param y2 y of point 2
	 */
	public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2) {
		if (downstream == null)
			return;

		// The getters below check the dirty flags too. Computing here once up front keeps both
		// scale and offset consistent for all four points.
		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			// Each coordinate is scaled first and then offset: x' = x*scale + offset. For example,
			// 2 * 40 + 200 = 280.
			if (applyOffset) {
				x1 = UnitMath.multiply(x1, getHorizontalScale());
				y1 = UnitMath.multiply(y1, getVerticalScale());
				x2 = UnitMath.multiply(x2, getHorizontalScale());
				y2 = UnitMath.multiply(y2, getVerticalScale());
			}

			if (applyScale) {
				x1 = UnitMath.add(x1, getHorizontalOffset());
				y1 = UnitMath.add(y1, getVerticalOffset());
				x2 = UnitMath.add(x2, getHorizontalOffset());
				y2 = UnitMath.add(y2, getVerticalOffset());
			}

			downstream.drawLine(x1, y1, x2, y2);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawLine:\n  " + are);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawLine:\n  " + de);
		}
	}


	/**
	 * Draws a rectangle.
	 *
	 * @param x1 x coordinate of upper left
	 * @param y1 y coordinate of upper left
	 * @param x2 x coordinate of lower right
	 * @param y2 y coordinate of lower right
	 * @param filled if true, rectangle is filled.  Otherwise, just the border is
	 *        drawn.
	 */
	public void drawRectangle(Unit x1, Unit y1, Unit x2, Unit y2,
	                          boolean filled) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			if (applyOffset) {
				x1 = UnitMath.multiply(x1, getHorizontalScale());
				y1 = UnitMath.multiply(y1, getVerticalScale());
				x2 = UnitMath.multiply(x2, getHorizontalScale());
				y2 = UnitMath.multiply(y2, getVerticalScale());
			}

			// Unlike drawLine, only x1 and y1 are offset here; x2 and y2 are scaled but not
			// translated.
			if (applyScale) {
				x1 = UnitMath.add(x1, getHorizontalOffset());
				y1 = UnitMath.add(y1, getVerticalOffset());
				// If we've already translated x1 and y1, then we have
				// the top-left corner, and can just enlarge the sides.
			}

			downstream.drawRectangle(x1, y1, x2, y2, filled);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawRectangle:\n  " + are);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawRectangle:\n  " + de);
		}
	}


	/**
	 * Draws an ellipse.
	 *
	 * @param x1 x coordinate of upper left
	 * @param y1 y coordinate of upper left
	 * @param x2 x coordinate of lower right
	 * @param y2 y coordinate of lower right
	 * @param filled if true, ellipse is filled.  Otherwise, just the border is
	 *        drawn.
	 */
	public void drawEllipse(Unit x1, Unit y1, Unit x2, Unit y2,
	                        boolean filled) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			if (applyOffset) {
				x1 = UnitMath.multiply(x1, getHorizontalScale());
				y1 = UnitMath.multiply(y1, getVerticalScale());
				x2 = UnitMath.multiply(x2, getHorizontalScale());
				y2 = UnitMath.multiply(y2, getVerticalScale());
			}

			// As in drawRectangle, only the first corner is translated.
			if (applyScale) {
				x1 = UnitMath.add(x1, getHorizontalOffset());
				y1 = UnitMath.add(y1, getVerticalOffset());
			}

			downstream.drawEllipse(x1, y1, x2, y2, filled);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawEllipse:\n  " + are);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawEllipse:\n  " + de);
		}
	}


	/**
	 * Draws a polygon with the specified vertices.
	 *
	 * @param originalPath a path which contains a set of coordinates
	 * @param closed if true, shape is closed polygon.  Otherwise,
	 *        just the line segments are drawn.
	 * @param filled if the shape is closed, if this flag is true,
	 *        then the shape is filled.  If the shape is not closed,
	 *        this flag is ignored.
	 */
	public void drawPoly(Path originalPath, boolean closed, boolean filled) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			// A new Path is built, so originalPath is never changed. An empty path is passed on as
			// an empty path.
			int len = originalPath.size();

			Path path = new Path();

			for (int i = 0; i < len; i++) {
				CalriraPoint p = originalPath.getPoint(i);

				Unit x = p.getX();
				Unit y = p.getY();

				if (applyOffset) {
					x = (UnitMath.multiply(x, getHorizontalScale()));
					y = (UnitMath.multiply(y, getVerticalScale()));

				}

				if (applyScale) {
					x = UnitMath.add(x, getHorizontalOffset());
					y = UnitMath.add(y, getVerticalOffset());
				}

				path.addPoint(x, y);
			}

			downstream.drawPoly(path, closed, filled);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " + are);
		} catch (IntervalOverlapException ioe) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " + ioe);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " + de);
		}
	}



	/**
	 * Draws an arbitrary path.
	 *
	 * @param path the path
	 * @param filled if the shape is closed, if this flag is true,
	 *        then the shape is filled.  If the shape is not closed,
	 *        this flag is ignored.
	 */
	public void drawGeneralPath(GeneralPath path, boolean filled) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			// Scales and offsets are passed to the path regardless of applyOffset and applyScale.
			GeneralPath scaled =
			  path.transform(getHorizontalScale(), getVerticalScale(),
			                 getHorizontalOffset(), getVerticalOffset());

			downstream.drawGeneralPath(scaled, filled);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + are);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + de);
		} catch (IntervalOverlapException ioe) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + ioe);
		}
	}


	/**
	 * Draws an image.
	 *
	 * @param image the actual image
	 * @param x1 the left of the image
	 * @param y1 the top of the image
	 * @param x2 the right of the image
	 * @param y2 the bottom of the image
	 * @param options image options that are to be applied
	 */
	public void drawImage(CalriraImage image, Unit x1, Unit y1,
	                      Unit x2, Unit y2, ImageOptions options) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			if (applyOffset) {
				x1 = UnitMath.multiply(x1, getHorizontalScale());
				y1 = UnitMath.multiply(y1, getVerticalScale());
				x2 = UnitMath.multiply(x2, getHorizontalScale());
				y2 = UnitMath.multiply(y2, getVerticalScale());
			}

			if (applyScale) {
				x1 = UnitMath.add(x1, getHorizontalOffset());
				y1 = UnitMath.add(y1, getVerticalOffset());
			}

			downstream.drawImage(image, x1, y1, x2, y2, options);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + are);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " + de);
		}
	}

	/**
	 * Sets the current font according to the arguments
	 *
	 * @param fontName the name of the font, e.g. "SansSerif"
	 * @param style the font style
	 * @param size the font size; sizes not conformal with inches are
	 *        multiplied by the vertical scale
	 */
	public void setFont(String fontName, int style, Unit size) {
		if (downstream == null)
			return;

		// Only the scale is needed for font sizes, so the offset is not computed here.
		if (scaleDirty)
			computeScale();

		try {
			// Sizes that are already lengths pass through unchanged. Other sizes are multiplied by
			// the vertical scale, only when applyOffset is set.
			if (!(UnitMath.areConformal(size, GraphicsUtils.getInch(environment))) && applyOffset)
				size = UnitMath.multiply(size, getVerticalScale());

			downstream.setFont(fontName, style, size);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  setFont:\n  " + are);
		}
	}


	/**
	 * Sets the current stroke according to the arguments
	 *
	 * @param stroke the thickness of the stroke; thicknesses not conformal
	 *               with inches are multiplied by a scale factor
	 */
	public void setStroke(Unit stroke) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		try {
			// Only strokes that are not lengths are scaled. The horizontal scale is used when the
			// stroke's dimensions do not match the vertical scale.
			if (!(UnitMath.areConformal(stroke, GraphicsUtils.getInch(environment))) && applyOffset) {
				// Use the vertical scale, or the horizontal one if the
				// stroke does not conform to the vertical scale.
				Unit scale = this.getVerticalScale();
				if (!UnitMath.areConformal(stroke, scale))
					scale = this.getHorizontalScale();

				stroke = UnitMath.multiply(stroke, scale);
			}

			downstream.setStroke(stroke);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  setStroke:\n  " + are);
		}
	}


	/**
	 * Sets the current alpha value
	 *
	 * @param alpha the pixel opacity value, 1=solid, 0=transparent
	 */
	public void setAlpha(double alpha) {
		// The delegate must be set before this is called; there is no null check here, unlike in
		// the drawing methods.
		downstream.setAlpha(alpha);
	}


	/**
	 * Draws text according to the arguments
	 *
	 * @param text the String to draw
	 * @param left the left of the text
	 * @param top the top of the text
	 * @param horizontalAlign the horizontal alignment of the text
	 * @param verticalAlign the vertical alignment of the text
	 * @param angle the angle by which the text should be rotated
	 *
	 */
	public void drawText(String text, Unit left, Unit top,
	                     int horizontalAlign, int verticalAlign, Unit angle) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			if (applyOffset) {
				left = UnitMath.multiply(left, getHorizontalScale());
				top = UnitMath.multiply(top, getVerticalScale());
			}

			if (applyScale) {
				left = UnitMath.add(left, getHorizontalOffset());
				top = UnitMath.add(top, getVerticalOffset());
			}

			downstream.drawText(text, left, top, horizontalAlign, verticalAlign, angle);
		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawText:\n  " + are);
		} catch (DimensionException de) {
			environment.outputln("ScalingTranslatingGraphicsView:  drawText:\n  " + de);
		}
	}


	/**
	 * @return the renderer bounding box of the parent, adjusted by this
	 *         view's scale and offset, or the unadjusted box if that
	 *         computation fails.
	 */
	public BoundingBox getRendererBoundingBox() {
		BoundingBox rbb = super.getRendererBoundingBox();
		if (rbb == null)
			return null;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			// Deflating by the negated scales and inflating by the offsets maps the parent's
			// renderer box through this view. Any arithmetic failure returns the parent's box
			// unchanged.
			return rbb.deflate(UnitMath.negate(horizontalScale),
			                   UnitMath.negate(verticalScale)).inflate(horizontalOffset,
			                                                           verticalOffset);
		} catch (AbstractRationalException are) {
		} catch (IntervalOverlapException ioe) {
		} catch (DimensionException de) {
		}
		return rbb;
	}

	/*
	 * Returns the bounding box according to this class's scale and offset,
	 * or the unadjusted bounding box if that computation fails.
	 *
	 * @return the bounding box according to this classes scale and offset.
	 */
	public BoundingBox getDrawableBoundingBox() {

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		BoundingBox bb = super.getDrawableBoundingBox();
		if (bb == null)
			return bb;

		try {
			// The offsets are taken as absolute values here, unlike in getRendererBoundingBox.
			return bb.deflate(horizontalScale, verticalScale).inflate(UnitMath.absoluteValue(horizontalOffset),
			                                                          UnitMath.absoluteValue(verticalOffset));
		} catch (AbstractRationalException are) {
			return bb;
		} catch (IntervalOverlapException ioe) {
			return bb;
		} catch (DimensionException de) {
			return bb;
		}
	}


	public void transform(Transform t) {
		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		/*
		 * x' = a*x + c*y + e
		 * y' = b*x + d*y + f
		 */
		try {
			// The incoming linear part (a, b, c, d) is passed on unchanged. Only the translation
			// terms e and f are rebuilt in device terms.
			Unit e, f;

			// Start out multiplying by the associated offset amounts.
			e = UnitMath.multiply(
			      UnitMath.subtract(SimpleUnit.ONE,
			                        t.getScaleX()),
			      horizontalOffset);

			e = UnitMath.add(e,
			                 UnitMath.multiply(
			                   UnitMath.negate(t.getShearX()),
			                   verticalOffset));

			// A translation in view units becomes device units through the scale. With translateX
			// 2 and horizontalScale 40, e gains 80. A zero translation adds nothing, so the
			// multiply is skipped.
			if (!UnitMath.isEqual(t.getTranslateX(), SimpleUnit.ZERO))
				e = UnitMath.add(e,
				                 UnitMath.multiply(t.getTranslateX(),
				                                   horizontalScale));

			f = UnitMath.multiply(
			      UnitMath.subtract(SimpleUnit.ONE,
			                        t.getScaleY()),
			      verticalOffset);

			f = UnitMath.add(f,
			                 UnitMath.multiply(
			                   UnitMath.negate(t.getShearY()),
			                   horizontalOffset));

			if (!UnitMath.isEqual(t.getTranslateY(), SimpleUnit.ZERO))
				f = UnitMath.add(f,
				                 UnitMath.multiply(t.getTranslateY(),
				                                   verticalScale));

			// Arguments follow the order a, b, c, d, e, f of the formula above: scaleX, shearY,
			// shearX, scaleY.
			Transform xform = Transform.fromComponents(t.getScaleX(), t.getShearY(),
			                                           t.getShearX(), t.getScaleY(), e, f, environment);

			downstream.transform(xform);
		} catch (DimensionException ce) {
			// On failure no transform reaches the delegate. The values involved are printed to
			// help trace which term had mismatched dimensions.
			environment.outputln("ScalingTranslatingGraphicsView.transform: ConformanceException " + ce);
			BaseUnitSystem dimMgr = environment.getDimensionManager();
			environment.outputln("   horizontalScale: " + UnitMath.format(horizontalScale, dimMgr));
			environment.outputln("   horizontalOffset: " + UnitMath.format(horizontalOffset, dimMgr));
			environment.outputln("   verticalScale: " + UnitMath.format(verticalScale, dimMgr));
			environment.outputln("   verticalOffset: " + UnitMath.format(verticalOffset, dimMgr));
			environment.outputln("   a: " + UnitMath.format(t.getScaleX(), dimMgr));
			environment.outputln("   b: " + UnitMath.format(t.getShearY(), dimMgr));
			environment.outputln("   c: " + UnitMath.format(t.getShearX(), dimMgr));
			environment.outputln("   d: " + UnitMath.format(t.getScaleY(), dimMgr));
			environment.outputln("   e: " + UnitMath.format(t.getTranslateX(), dimMgr));
			environment.outputln("   f: " + UnitMath.format(t.getTranslateY(), dimMgr));

		} catch (AbstractRationalException are) {
			environment.outputln("ScalingTranslatingGraphicsView.transform: NumericException " + are);
			BaseUnitSystem dimMgr = environment.getDimensionManager();
			environment.outputln("   horizontalScale: " + UnitMath.format(horizontalScale, dimMgr));
			environment.outputln("   horizontalOffset: " + UnitMath.format(horizontalOffset, dimMgr));
			environment.outputln("   verticalScale: " + UnitMath.format(verticalScale, dimMgr));
			environment.outputln("   verticalOffset: " + UnitMath.format(verticalOffset, dimMgr));
			environment.outputln("   a: " + UnitMath.format(t.getScaleX(), dimMgr));
			environment.outputln("   b: " + UnitMath.format(t.getShearY(), dimMgr));
			environment.outputln("   c: " + UnitMath.format(t.getShearX(), dimMgr));
			environment.outputln("   d: " + UnitMath.format(t.getScaleY(), dimMgr));
			environment.outputln("   e: " + UnitMath.format(t.getTranslateX(), dimMgr));
			environment.outputln("   f: " + UnitMath.format(t.getTranslateY(), dimMgr));
		}
	}


	/**
	 * Called when a child is modified in appearance.  Here, we reset the
	 * flags, since the change could make a difference in actual graphics
	 * dimensions.
	 */
	public void drawableModified() {
		// The shape or attributes have changed, hence we should
		// recompute the scale and offset.
		scaleDirty = true;
		offsetDirty = true;
		super.drawableModified();
	}


	/**
	 * Called when the size of the renderer has changed.
	 */
	public void rendererResized() {
		// The mapping from bounding box to actual renderer size has
		// changed, so recompute the scale factors and offsets.
		scaleDirty = true;
		offsetDirty = true;
		super.rendererResized();
	}


	/**
	 * Clip according to the specified BoundedShape, scaled and translated
	 * by this view's scale and offset.
	 *
	 * @param shape the area with which you wish to clip this view.
	 */
	public void clip(BoundedShape shape) {
		if (downstream == null)
			return;

		if (scaleDirty)
			computeScale();

		if (offsetDirty)
			computeOffset();

		try {
			// The clip shape goes through the same scale and offset as drawn coordinates. Errors
			// here go to System.err rather than the environment.
			downstream.clip(shape.scaleAndTranslate(horizontalScale, verticalScale,
			                                      horizontalOffset, verticalOffset));
		} catch (AbstractRationalException are) {
			System.err.println("ScalingTranslatingGraphicsView.clip:  NumericException:\n  " + are);
		} catch (DimensionException de) {
			System.err.println("ScalingTranslatingGraphicsView.clip:  ConformanceException:\n  " + de);
		} catch (IntervalOverlapException ioe) {
			System.err.println("ScalingTranslatingGraphicsView.clip:  OverlapException:\n  " + ioe);
		}
	}

	/**
	 * Sets whether to use anti-aliasing.
	 *
	 * @param aa New state of the anti-aliasing setting.
	 */
	public void setAntialiased(boolean aa) {
		// The delegate must be set before this is called; there is no null check here.
		downstream.setAntialiased(aa);
	}

	/**
	 * Sets whether to use anti-aliasing on text.
	 *
	 * @param aa New state of the anti-aliasing setting for text.
	 */
	public void setAntialiasedText(boolean aa) {
		downstream.setAntialiasedText(aa);
	}
}
