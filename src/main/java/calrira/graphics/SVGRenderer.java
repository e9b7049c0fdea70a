package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.io.IoExpressionException;
import calrira.text.EscapeUtil;
import calrira.text.TextUtils;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** This renderer writes its output as an SVG document. */

public class SVGRenderer extends Renderer {
	/** Indent level. This is the level that tags are indented for readability of
	the XML. */
	private int indent = 0;

	/** Stack of transforms. */
	private TransformStack transformStack;

	/** The number of clips used in the document. */
	private int clipCount = 0;

	public SVGRenderer(Environment env, FrameArguments args) throws ExpressionException3 {
		this(env, args.width, args.height, args.source, args.fontFamily,
			args.cropToBounds, args.imageId, args.title, args.antialias);
	}

	protected SVGRenderer(Environment env, Unit width, Unit height,
		Object background, String fontFamily, boolean cropToBounds,
		String imageId, String title, boolean antialias) throws ExpressionException3 {

		super(env, width, height, background, fontFamily, cropToBounds, imageId,
			title, antialias);

		transformStack = new TransformStack(env);
	}

	/** This draws a line between two points. */

	public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2) {
		String style = makeStyle(fillColor, false, false, strokeWidth, environment);
		out.println("  <line x1=" + formatLength(x1, environment) +
				" y1=" + formatLength(y1, environment) +
				" x2=" + formatLength(x2, environment) +
				" y2=" + formatLength(y2, environment) +
				style + " />");
	}

	/** This draws a rectangle with the specified corner and the
	    specified width and height. */

	public void drawRectangle(Unit x, Unit y, Unit width, Unit height,
		boolean filled) {

		String style = makeStyle(fillColor, true, filled, strokeWidth,
			environment);

		out.println("  <rect x=" + formatLength(x, environment) +
			" y=" + formatLength(y, environment) +
			" width=" + formatLength(width, environment) +
			" height=" + formatLength(height, environment) +
			style + " />");
	}

	public void drawEllipse(Unit x, Unit y, Unit width, Unit height,
		boolean filled) {

		String style = makeStyle(fillColor, true, filled, strokeWidth,
			environment);

		try {
			Unit rx = UnitMath.halve(width);
			Unit ry = UnitMath.halve(height);

			Unit cx = UnitMath.add(x, rx);
			Unit cy = UnitMath.add(y, ry);

			out.println("  <ellipse cx=" + formatLength(cx, environment) +
				" cy=" + formatLength(cy, environment) +
				" rx=" + formatLength(rx, environment) +
				" ry=" + formatLength(ry, environment) +
				style + " />");

		} catch (AbstractRationalException e) {
			environment.outputln("SVGRenderer:  NumericException when writing ellipse:\n " + e);
		} catch (DimensionException e) {
			environment.outputln("SVGRenderer:  ConformanceException when writing ellipse:\n " + e);
		}
	}

	public void drawPoly(Path path, boolean closed, boolean filled) {
		String style = makeStyle(fillColor, closed, filled, strokeWidth,
			environment);
		String tag = "polyline";

		if (closed)
			tag = "polygon";

		out.print(" <" + tag + style + "\n" + "    points=\"");

		int vertexCount = path.size(); // From ExplicitPath

		for (int i=0; i< vertexCount; i++) {
			CalriraPoint v = path.getPoint(i); // From ExplicitPath()

			out.print(formatScaled(v.getX(), xScale) + "," +
				formatScaled(v.getY(), yScale) + " ");
		}

		out.println("\" />");
	}

	/** This draws an arbitrary path.
	@param filled  if true, should fill the interior.  If false, should stroke
	the outline.
	*/

	public void drawGeneralPath(GeneralPath gp, boolean filled) {
		String style = makeStyle(fillColor, false, filled, strokeWidth,
			environment);

		String pathString = buildPath(gp, style);

		if (pathString != null)
			out.print(pathString);
	}

	/** This builds a path from a GeneralPath.  Used both in drawGeneralPath
	and in clipShape.
	@param gp The GeneralPath
	@param style  The style string
	*/

	public String buildPath(GeneralPath gp, String style) {
		if (style == null) {
			style = "";
		}

		StringBuffer buf = new StringBuffer();
		int count = gp.segmentCount();

		// When a scale is set, coordinates are written in a 1000 by 1000 viewBox, so the path is
		// wrapped in a nested <svg> that maps that box onto the canvas size; the matching </svg>
		// is appended at the end.
		if (xScale != null || yScale != null) {
			buf.append(" <svg x=\"0\" y=\"0\"" +
				" width=" + formatLength(canvasWidth, environment) +
				" height=" + formatLength(canvasHeight, environment) +
				" viewBox=\"0 0 " + 1000 + " " + 1000 +
				"\"" + ">\n");
		}

		buf.append("  <path fill-rule=\"evenodd\" " + style + "\n" + " d=\"");

		for (int i=0; i< count; i++) {
			try {
				PathSegment s = gp.getSegment(i);
				String type = s.getType();

				// These comparisons use == on strings, so they match only when getType returns the
				// same interned literal instances.
				if (type == "line") {
					CalriraPoint v = s.getPoint(0);
					buf.append("L " + formatScaled(v.getX(), xScale) +
						" " + formatScaled(v.getY(), yScale)  + " ");
				} else if (type == "moveTo") {
					CalriraPoint v = s.getPoint(0);

					buf.append("M " + formatScaled(v.getX(), xScale) +
						" " + formatScaled(v.getY(), yScale)  + " ");
				} else if (type == "quadratic") {
					CalriraPoint cp = s.getPoint(0);
					CalriraPoint ep = s.getPoint(1);

					buf.append("Q " + formatScaled(cp.getX(), xScale) +
						" " + formatScaled(cp.getY(), yScale) +
						" " + formatScaled(ep.getX(), xScale) +
						" " + formatScaled(ep.getY(), yScale)  +
						" ");
				} else if (type == "cubic") {
					// Control points and end point.
					CalriraPoint cp1 = s.getPoint(0);
					CalriraPoint cp2 = s.getPoint(1);
					CalriraPoint ep = s.getPoint(2);

					buf.append("C " + formatScaled(cp1.getX(), xScale) +
						" " + formatScaled(cp1.getY(), yScale) +
						" " + formatScaled(cp2.getX(), xScale) +
						" " + formatScaled(cp2.getY(), yScale) +
						" " + formatScaled(ep.getX(), xScale) +
						" " + formatScaled(ep.getY(), yScale)  +
						" ");
				} else if (type == "ellipse") {
					CalriraPoint ll = s.getPoint(0);
					CalriraPoint ur = s.getPoint(1);

					Unit left = ll.getX();
					Unit bottom = ll.getY();
					Unit right = ur.getX();
					Unit top = ur.getY();

					Unit width = UnitMath.subtract(right, left);
					Unit height = UnitMath.subtract(top, bottom);

					Unit rx = UnitMath.halve(width);
					Unit ry = UnitMath.halve(height);

					// The ellipse is written as two half arcs from the right end of its horizontal
					// diameter to the left and back, since one SVG arc cannot draw a full ellipse
					// whose start and end points are equal. For example, bounds 0..10 by 0..4 give
					// rx 5, ry 2, centerY 2.
					Unit centerY = UnitMath.halve(UnitMath.add(bottom, top));

					// Drawn as two half-ellipse arcs.
					buf.append("M " + formatScaled(right, xScale) +
							" " + formatScaled(centerY, yScale) + " " +
							"A " + formatScaled(rx, xScale) +
							" " + formatScaled(ry, yScale) + " " +
							"0 0 0 " + formatScaled(left, xScale) +
							" " + formatScaled(centerY, yScale) + " " +
							"A " + formatScaled(rx, xScale) +
							" " + formatScaled(ry, yScale) + " " +
							"0 0 0 " + formatScaled(right, xScale) +
							" " + formatScaled(centerY, yScale) + " ");

				} else if (type == "ellipticalArc") {
					CalriraPoint end1 = s.getPoint(2);
					CalriraPoint end2 = s.getPoint(3);
					CalriraPoint endPoint = s.getPoint(4);

					Unit x1 = end1.getX();
					Unit y1 = end1.getY();
					Unit x2 = end2.getX();
					Unit y2 = end2.getY();

					// The radii are half the span between the two bounding points; this assumes
					// end2 lies above and to the right of end1, otherwise the radii come out
					// negative.
					Unit rx = UnitMath.halve(UnitMath.subtract(x2, x1));
					Unit ry = UnitMath.halve(UnitMath.subtract(y2, y1));

					int largeArcFlag = 0;

					ArcExtras.ArcData data = (ArcExtras.ArcData) s.getExtraData();
					// A sweep magnitude above pi radians (half a turn) needs the large-arc flag,
					// because SVG otherwise picks the shorter of the two candidate arcs.
					if (Math.abs(data.sweep) > Math.PI)
						largeArcFlag = 1;

					// A positive sweep gives an SVG sweep flag of 0.
					int sweepFlag = 0;
					// The first branch resets the flag to 0, the value it already had; only a zero
					// or negative sweep sets it to 1.
					if (data.sweep > 0)
						sweepFlag = 0;
					else
						sweepFlag = 1;

					// The x-axis rotation is always written as 0.
					buf.append("A "+ formatScaled(rx, xScale) +
						" "  + formatScaled(ry, yScale) +
						" 0 " + largeArcFlag + " " + sweepFlag +
						" " +
						formatScaled(endPoint.getX(), xScale) + " " +
						formatScaled(endPoint.getY(), yScale));

				} else if (type == "close") {
					buf.append("Z ");
				} else {
					System.err.println("SVGRenderer.drawGeneralPath:  Unhandled segment type " + type);
				}
			} catch (DimensionException e) {
				System.err.println("SVGRenderer.drawGeneralPath: ConformanceException:\n  " + e);
				// Any conversion error in any segment discards the whole path rather than writing
				// a partial one; callers treat null as nothing to draw.
				return null;
			} catch (AbstractRationalException e) {
				System.err.println("SVGRenderer.drawGeneralPath: NumericException:\n  " + e);
				return null;
			}
		}

		buf.append("\" />\n");

		if (xScale != null || yScale != null) {
			buf.append(" </svg>\n");
		}

		return new String(buf);
	}

	/** This draws an image at the specified coordinates with the specified
	    width and height, embedded as base64-encoded PNG data.
	@param image  The image to draw.
	@param x  The x coordinate of the image.
	@param y  The y coordinate of the image.
	@param width  The width of the image.
	@param height The height of the image.
	@param options Options about how the image is drawn.
	*/

	public void drawImage(CalriraImage image, Unit x, Unit y, Unit width,
			Unit height, ImageOptions options) {

		try {
			String base64 = GraphicsUtils.toBase64(image, "png", environment);

			out.print("  <image x=" + formatLength(x, environment) +
							" y=" + formatLength(y, environment) +
							" width=" + formatLength(width, environment) +
							" height=" + formatLength(height, environment));

			// When imageId is null, the string "null" is written into the id attribute; otherwise
			// the id is XML-escaped.
			out.print(" id=\"" + (imageId == null ? imageId : EscapeUtil.escapeXml(imageId)) + "\"" +
						" xlink:href=\"data:image/png;base64,");

			out.print(base64);

			out.println("\" />");
		} catch (ExpressionException3 e) {
			System.err.println("SVGRenderer.drawImage:  Security exception:\n  " + e);
		} catch (ArgumentException e) {
			System.err.println("SVGRenderer.drawImage:  " + e);
		} catch (LocaleException e) {
			System.err.println("SVGRenderer.drawImage:  " + e);
		} catch (IoExpressionException e) {
			System.err.println("SVGRenderer.drawImage:  " + e);
		}
	}

	/** This draws text in the current font starting at the specified
	    location, rotated by the specified angle if it is non-null.
	*/
	public void drawText(String text, Unit x, Unit y, int horizontalAlign,
			int verticalAlign, Unit angle) {

		String style = makeStyle(fillColor, true, true, strokeWidth, environment);

		// The text is escaped before it goes into the element body so that characters like < and &
		// do not break the XML.
		text = EscapeUtil.escapeXml(text);

		out.println("  <text x=" + formatLength(x, environment) +
			" y=" + formatLength(y, environment) +
			((fontFamily == null) ? "" : " font-family=\"" + EscapeUtil.escapeXml(fontFamily(fontFamily)) + "\"") +
			((fontStyle & 1) != 0 ? " font-weight=\"bold\"" : "") +
			((fontStyle & 2) != 0 ? " font-style=\"italic\"" : "") +

			((fontSize == null) ? "" :
					" font-size=" + formatLength(fontSize, environment)) +

			(smoothText ? "" : " text-rendering=\"optimizeSpeed\"") +
			textAlignment(horizontalAlign, verticalAlign) +
			makeRotate(angle, x, y) +
			style + ">" + text + "</text>");

	}

	/** This gets the style string corresponding to the color and line width. */

	private String makeStyle(CalriraColor color, boolean drawAsPath, boolean filled,
			Unit strokeWidth, Environment environment) {

		String aString = "";

		// Check the alpha value
		double alphaFraction = GraphicsUtils.getAlphaFraction(color);
		// The color's own alpha is multiplied by the renderer's global alpha; the opacity
		// attribute is written only when the product is below 1.0, so fully opaque shapes carry no
		// opacity attribute.
		double totalAlpha = alphaFraction * alpha;

		if (totalAlpha < 1.0)
			aString = " opacity=\"" + GraphicsUtils.formatDecimal(totalAlpha) + "\"";

		String sw = "";
		if (strokeWidth != null)
			sw = " stroke-width=" + formatLength(strokeWidth, environment);

		String s;
		if (filled) {
			s = " fill=" + Renderer.colorValue(color) +
					" stroke=\"none\"" + aString + sw;
		} else {
			s = " fill=\"none\"" +
				" stroke=" + Renderer.colorValue(color) + aString + sw;
		}

		// If antialiasing is off, turn it off for shapes too.
		if (!antialias) {
			// Without antialiasing, crispEdges is added so shapes and text render in the same
			// aliased style.
			s += " shape-rendering=\"crispEdges\"";
		}

		return s;
	}


	protected void writeHeader() {
		// The header starts a new document, so the open-group count is reset to zero.
		indent = 0;

		String viewBoxString = "";

		if (xScale != null || yScale != null) {
			viewBoxString = " viewBox=\"0 0 " + 1000 + " " +
				1000 + "\"";
		}

		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		out.println("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\"" +
			" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">");

		out.println(" <svg width=" + formatLength(canvasWidth, environment) +
			" height=" + formatLength(canvasHeight, environment) + viewBoxString +
			" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\"" +
			" xmlns:xlink=\"http://www.w3.org/1999/xlink\" >");
	}

	/** Called after a document is done, just in case some post-writing must be
	done -- e.g. writing a trailer, etc.
	*/

	protected void endDocument() {
		// Any groups still open from transforms or clips must be closed before the root </svg>, or
		// the document would not be well-formed XML.
		closeGroups();
		out.println(" </svg>");
	}

	/** The following routine creates a transform group. */

	private void writeTransform(Transform af) {
		// indent doubles as the count of open <g> elements; it is raised before the tag is written
		// so closeGroups and restoreTransform know how many </g> tags to emit.
		indent++;			

		try {
			Unit[] values = af.getUnitsFor(getDeviceResolution());

			out.print("  " + TextUtils.repeatString(" ", indent) +
				"<g transform=\"matrix(");

			// An SVG matrix takes exactly six values, a through f, so indices 0..5 are written,
			// separated by commas.
			for (int i=0; i<=5; i++) {
				out.print(formatNumber(values[i], environment));
				
				if (i<5)
					out.print(", ");
			}

			out.println(")\">");

		} catch (AbstractRationalException e) {
			environment.outputln("SVGRenderer.makeTransform: " +
					"Numeric exception:\n  " + e);
			// On a numeric failure no <g> was written, so indent is lowered again to keep the
			// count of open groups matched.
			indent--;
			return;
		}
	}

	/** This routine ends a transform group. */

	private void endGroup() {
		out.println("  " + TextUtils.repeatString(" ", indent) +"</g>");
		indent--;
	}

	/** This makes sure all groups are closed. */

	private void closeGroups() {

		while (indent > 0)
			endGroup();
	}

	public void transform(Transform af) {
		writeTransform(af);
	}


	public void saveTransform() {
		transformStack.push(new Integer(indent));
		transformStack.save();
	}

	/**
	 * restoreTransform pops back to the depth saved by saveTransform and emits one closing </g>
	 * per level opened since, so every group opened inside the save/restore pair is closed. The
	 * Integer on top of the stack must be the one pushed in saveTransform; a mismatched pair would
	 * close the wrong number of groups.
	 */
	public void restoreTransform() {
		transformStack.restore();
		int oldIndent = ((Integer) transformStack.getTopElement()).intValue();

		// Close off intervening groups
		while (indent > oldIndent)
			endGroup();
	}

	/** This routine starts a clip group to clip against the specified
	shape.
	*/
	public void clip(BoundedShape clip) {
		// Opening a clip group counts as one level of nesting, just like a transform, so endGroup
		// and closeGroups will later write its closing </g>.
		indent++;

		// Incremented before use, so clip ids start at clippath1 and each clip in the document
		// gets a distinct id referenced by the following url(#clippathN).
		clipCount++;

		// Write the clip definition followed by a group that uses it.
		out.print(clipDefs(clip, clipCount) +
				"  " + TextUtils.repeatString(" ", indent) +
				TextUtils.repeatString(" ", indent+1) +
				"<g clip-rule=\"evenodd\"" +
				" clip-path=\"url(#clippath" + clipCount + ")\">\n");
	}

	/** This routine saves the current clipping state, including the
	current clip (if any).
	*/
	public void saveClip() {
		transformStack.push(new Integer(indent));
		transformStack.save();
	}

	/** This routine restores the clipping state to what it was
	before a saved instance.
	*/
	public void restoreClip() {
		// Same depth-based unwinding as restoreTransform: clip groups and transform groups share
		// the one indent counter and the one stack, so a clip opened after saveClip is ended here
		// by closing groups until the saved depth is reached.
		transformStack.restore();

		int oldIndent = ((Integer) transformStack.getTopElement()).intValue();

		// Close off intervening groups
		while (indent > oldIndent)
			endGroup();
	}

	/** This makes a definition for a clip. */

	private String clipDefs(BoundedShape clip, int clipNumber) {

		return TextUtils.repeatString(" ", indent+2) + "<defs>\n" +
			TextUtils.repeatString(" ", indent+3) +
			"<clipPath id=\"clippath" + clipNumber + "\">\n" +
			clipShape(clip, indent + 4)
			+ "\n" +
			TextUtils.repeatString(" ", indent+3) +
			"</clipPath>\n" +
			TextUtils.repeatString(" ", indent+2) + "</defs>\n";
	}

	/** This makes the SVG path for a clipping object. */

	private String clipShape(BoundedShape clip, int indent) {
		BoundingBox bb = clip.getBounds();

		if (clip instanceof RectangleExpression) {

			return TextUtils.repeatString(" ", indent) +
				"<rect x=" + formatLength(bb.getRight(), environment) +
				" y=" + formatLength(bb.getTop(), environment) +
				" width=" + formatLength(bb.getWidth(), environment) +
				" height=" + formatLength(bb.getHeight(), environment) +
				" />";

		} else if (clip instanceof EllipseShape) {

			return TextUtils.repeatString(" ", indent) +
				"<ellipse cx=" + formatLength(bb.getCenterX(), environment) +
				" cy=" + formatLength(bb.getCenterY(), environment) +
				" rx=" + formatLength(UnitMath.halve(bb.getWidth()), environment) +
				" ry=" + formatLength(UnitMath.halve(bb.getHeight()), environment) +
				" />";

		} else if (clip instanceof ArcShape) {
			Path path = ((ArcShape)clip).getPath();

			StringBuffer buf = new StringBuffer(" <polygon points=\"");

			int count = path.size();

			for (int i=0; i< count; i++) {
				CalriraPoint v = path.getPoint(i); // From ExplicitPath()

				buf.append(formatScaled(v.getX(), xScale) + "," +
					formatScaled(v.getY(), yScale) + " ");
			}

			buf.append("\" />\n");

			return new String(buf);

		} else if (clip instanceof GeneralPath) {
			String p = buildPath((GeneralPath)clip, "");

			if (p != null)
				return p;
		}

		// Any other clip shape type, or a path that failed to build, yields an empty clipPath.
		return "";// No clip shape written.
	}

	/** This formats a Unit and returns a String suitable for writing as a
	    coordinate in the file.  By default, simply print the number, but if
	    the unit has dimensions conformal to an inch, it will print the
	    number of inches followed by "in". */
	protected String formatCoordinate(Unit u, Environment environment) {

		try {
			Unit inch = GraphicsUtils.getInch(environment);

			String unitString = "";

			// Only lengths conformal to an inch are converted and tagged "in"; dimensionless
			// values are written as plain numbers in user units.
			if (UnitMath.areConformal(u, inch)) {
				u = UnitMath.divide(u, inch);
				unitString = "in"; 
			}

			return Renderer.formatNumber(u, environment) + unitString;

		} catch (AbstractRationalException e) {
			environment.outputln("SGMLRenderer:  Numeric exception when writing coordinates:\n  " + e);
		}
		// An empty string is returned on failure, so the coordinate attribute ends up empty
		// instead of aborting the output.
		return "";
	}


	/** This routine returns the text alignment string. */

	private String textAlignment(int horizontalAlign, int verticalAlign) {

		StringBuffer sb = new StringBuffer();

		// Handle horizontal alignment
		switch (horizontalAlign) {
			case 1:
				sb.append(" text-anchor=\"start\"");
				break;
			case 2:
				sb.append(" text-anchor=\"end\"");
				break;
			// Any value other than 1 or 2 centers the text horizontally.
			default:
				sb.append(" text-anchor=\"middle\"");
				break;
		}

		// Handle vertical alignment


		switch (verticalAlign) {
			case 4:
				sb.append(" alignment-baseline=\"text-before-edge\" dominant-baseline=\"text-before-edge\"");
				break;
			case 5:
				sb.append(" alignment-baseline=\"text-after-edge\" dominant-baseline=\"text-after-edge\"");
				break;
			// Alignment 6 writes no baseline attributes, leaving the SVG default alphabetic
			// baseline in place.
			case 6:
				break;
			// Every other vertical alignment value centers the text vertically.
			default:
				sb.append(" alignment-baseline=\"central\" dominant-baseline=\"central\"");
				break;
		}

		return new String(sb);
	}

	private String makeRotate(Unit angle, Unit xPos, Unit yPos) {
		if (angle == null)
			return "";

		double dangle = 0;

		// The angle in degrees, negated for SVG.
		try {
			dangle = UnitMath.divideConformal(angle,
						GraphicsUtils.getDegree(environment)).toDouble();

			// The angle is negated for the SVG rotate.
			dangle = -dangle;

		} catch (DimensionException e) {
			environment.outputln("SVGRenderer.makeRotate: Angle does not have dimensions of angle.");
			return "";
		} catch (AbstractRationalException e) {
			environment.outputln("SVGRenderer.makeRotate: Numeric exception:\n  " + e);
			return "";
		}

		// Rotations with magnitude below 1e-10 degrees are treated as zero and omitted, so
		// unrotated text carries no transform attribute.
		if (Math.abs(dangle) < 1e-10) {
			return "";
		}

		// The rotation pivots about the text's own anchor point, so the anchor stays fixed while
		// the text turns around it.
		return (" transform=\"rotate(" + dangle + " " + formatUserUnits(xPos) +
			" " + formatUserUnits(yPos) + ")\" ");
	}

	/** A coordinate as rotate() takes it: a plain number in user units, 96 to the inch. */
	private String formatUserUnits(Unit u) {
		try {
			Unit inch = GraphicsUtils.getInch(environment);
			if (UnitMath.areConformal(u, inch))
				u = UnitMath.multiply(UnitMath.divide(u, inch), SimpleUnit.of(96));
			return Renderer.formatNumber(u, environment);
		} catch (AbstractRationalException e) {
			environment.outputln("SVGRenderer.makeRotate: Numeric exception:\n  " + e);
		}
		return "";
	}

}
