package calrira.graphics;

import calrira.io.IoExpressionException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.text.EscapeUtil;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Hashtable;

public class HtmlRenderer extends Renderer
{
	private String contextName = null;
	private String contextPrefix = null;

	// Buffer containing the image tags with embedded images.
	private StringBuffer imageTags = null;
	// Counter for image IDs
	private int imageCounter = 0;
	
	// Unit that scales from 72 DPI to pixels
	private Unit pixelScale = null;
	
	// Transform stack and current transform
	private TransformStack transformStack;

	// Hashtable that maps CalriraImages to their corresponding ID strings.
	// Sometimes we get several drawImage requests for the same image
	// (e.g. for tiled images.)
	private Hashtable imageIds = null;

	// The page's character set, and the id of its canvas (null for the default).
	private String charset;
	private String canvasId;
	
	public HtmlRenderer(Environment env, FrameArguments fa)
		throws ExpressionException3
	{
		this(env, fa.width,  fa.height, fa.source, fa.title, fa.autoShow, fa.charset, fa.canvasId);
	}

	protected HtmlRenderer(Environment env, Unit width,  Unit height,
		Object output, String title, boolean autoShow, String charset, String canvasId)
		throws ExpressionException3
	{
		super(env, width, height, output, null, false, null, title, false);
		this.charset = charset;
		this.canvasId = canvasId;
		pixelScale = GraphicsUtils.get72PerInch(env);
		transformStack = new TransformStack(env);
	}

	protected void writeHeader()
	{
		transformStack.clear();

		out.println("<!DOCTYPE html>");
		out.println("<HTML>");
		out.println(" <HEAD>");
		out.println("  <meta charset=\"" + charset + "\">");

		out.println(titleTag());
		out.println(" </HEAD>");
		out.println(" <BODY>");
		out.println(" <canvas id=\"" + canvasId() + "\" width=" 
			+ quotedIntCoord(width, environment)
			+ " height=" + quotedIntCoord(height, environment)
			+ " style=\"position:absolute; top:0; left:0; right:0\">");

		// Fallback text if they don't support the HTML5 'canvas' element.
		out.println("  Your browser does not support the HTML5 'canvas' tag.  If you are reading this in an e-mail client, you may have to save this HTML document and view it in a modern web browser (e.g. Firefox, Chrome, Opera, Safari.)  Also, if you have JavaScript disabled, this will not work, as the HTML5 specification doesn't give you any way of writing to a canvas without JavaScript being turned on, which is sort of dumb.");
		out.println(" </canvas>");
		out.println(" <SCRIPT TYPE=\"text/javascript\">");
		out.println("	function draw" + canvasId() + "()");
		out.println("	{");

		// Get the canvas element.
		out.println("		var " + canvasId() + " = document.getElementById(\"" + 
			canvasId() + "\");");

		// Get a context 
		out.println("		var " + contextName() + " = " + canvasId() + ".getContext(\"2d\");");

		// Scale to fit the width of the browser window.
		out.println("		var origWidth = " + formatCoord(width, environment) + ";");
		out.println("		var origHeight = " + formatCoord(height, environment) + ";");
		out.println("		var viewPortWidth = document.body.clientWidth;");
		out.println("		var scale = viewPortWidth/origWidth;");
		// The generated script sizes the element named by canvasId() and scales a context named
		// c, not contextName(); it only matches the context declared above while that keeps its
		// default name.
		out.println("		" + canvasId() + ".width = Math.round(origWidth * scale);");
		out.println("		" + canvasId() + ".height = Math.round(origHeight * scale);");
		out.println("		try");
		out.println("		{");
		out.println(contextPrefix() + "save();");
		// This save() is paired with the restore() in the finally block written by writeFooter, so
		// everything drawn between header and footer runs inside that try and the pixel scale is
		// undone even if drawing throws.
		out.println("			c.scale(scale, scale);");
	}

	protected void writeFooter()
	{
		out.println("		}");
		out.println("		finally");
		out.println("		{");
		out.println(contextPrefix() + "restore();");
		out.println("		}");
		out.println("	}");
		
		// To accommodate changes in window size, redraw when window is resized.
		out.println("	window.onresize = draw" + canvasId() + ";");
		out.println(" </SCRIPT>");
		
		// When any image was drawn, nothing calls draw() directly. Each hidden img tag calls it
		// from onload, so the canvas is redrawn once per image as they arrive, and the final draw
		// sees every image loaded.
		if (imageTags != null)
		{
			// If there's any images, wait until they're loaded, 
			// and they call draw().
			out.println(imageTags.toString());
		}
		else
		{
			out.println(" <SCRIPT>");
			out.println("  draw" + canvasId() + "();");
			out.println(" </SCRIPT>");
		}
		
		out.println(" </BODY>");
		out.println("</HTML>");				
	}

	public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2)
	{
		out.println(contextPrefix() + "beginPath();");
		out.println(contextPrefix() + "moveTo(" + 
			formatCoord(x1, environment) + ", " + formatCoord(y1, environment) + ");");
		out.println(contextPrefix() + "lineTo(" + 
			formatCoord(x2, environment) + ", " + formatCoord(y2, environment) + ");");
		out.println(contextPrefix() + "stroke();");
	}

	public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean fill)
	{
		String method = (fill) ? "fillRect" : "strokeRect";
		out.println(contextPrefix() + method + "(" + 
			formatCoord(x, environment) + 
			"," + formatCoord(y, environment) + 
			"," + formatCoord(width, environment) + 
			"," + formatCoord(height, environment) + ");");
	}

	public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean fill)
	{
		// HTML5 doesn't have an ellipse command, so we may have to do
		// some assorted hackery.
		String ellipse = ellipsePath(x, y, width, height);
		if (ellipse != null)
		{
			out.print(ellipse);
			
			if (fill)
				out.println(contextPrefix() + "fill(\"evenodd\");");
			else
				out.println(contextPrefix() + "stroke();");
		}
	}

	// Function to draw an ellipse path as a closed path.
	// If anything goes wrong, this will return null.
	private String ellipsePath(Unit x, Unit y, Unit w, Unit h)
	{
		StringBuffer sb = new StringBuffer();

		try
		{
			Unit rx = UnitMath.halve(w);
			Unit ry = UnitMath.halve(h);
			Unit cx = UnitMath.add(x, rx);
			Unit cy = UnitMath.add(y, ry);
			
			// Draw the ellipse with an arc(), optionally scaling y-axis if necessary.
			sb.append(contextPrefix() + "beginPath();\n");
			
			boolean isCircle = true;
			try
			{
				// If the radii are intervals that overlap, the comparison throws and isCircle
				// stays true, so the shape is drawn as a circle of radius rx.
				isCircle = (0 == UnitMath.compare(rx, ry));
			}
			catch (IntervalOverlapException ioe)
			{
				// do nothing.
			}

			Unit coordScale;
			if (isCircle)
				coordScale = SimpleUnit.ONE;
			else
			{
				// Compute scale to convert an ellipse into a unit circle.
				// e.g. if width is 2 inches and height is 4 inches, that's a horizontal
				// radius of 1 inch and a vertical radius of 2 inches.  Transform the 
				// vertical coordinate by 1/2:
				// y' = (y - ry)/2 + ry
				//    = 1/2*y + ry/2
				// For a sensible origin.
				
				coordScale = UnitMath.divide(ry, rx);
				
				// TODO:  The context should be restored on any kind of error,
				// including SVG document errors.

				// Save the graphics state and scale the y-axis to make this an
				// ellipse
				sb.append(contextPrefix() + "save();\n");
				sb.append(contextPrefix() + "scale(1, " + formatCoord(coordScale, environment) + ");\n");
			}

			sb.append(contextPrefix() + "arc(" + 
				formatCoord(cx, environment) + "," +
				formatCoord(UnitMath.divide(cy, coordScale), environment) + "," +
				formatCoord(rx, environment) + "," +
				"0, Math.PI*2, true);\n");

			// This restore() matches the save() written only when the shape is not a circle. The
			// two must stay under the same condition or the canvas state stack becomes unbalanced.
			if (!isCircle)
				sb.append(contextPrefix() + "restore();\n");

			return new String(sb);
		}
		catch (AbstractRationalException nee)
		{
			environment.outputln("HTMLRenderer:  NumericException when writing ellipse:\n " +
				nee);
		}
		catch (DimensionException ce)
		{
			environment.outputln("HTMLRenderer:  ConformanceException when writing ellipse:\n " +
				ce);
		}
		
		return null;
	}

	public void drawPoly(Path p, boolean connectEnds, boolean fill)
	{
		String poly = polyPath(p, connectEnds);
		if (poly != null)
		{
			out.print(poly);
			
			if (fill)
				out.println(contextPrefix() + "fill(\"evenodd\");");
			else
				out.println(contextPrefix() + "stroke();");
		}
	}

	private String polyPath(Path p, boolean closed)
	{
		int pointCount = p.size();

		// Skip out early if no visible path (0 or 1 points)
		if (pointCount <= 1)
			return null;
		
		StringBuffer sb = new StringBuffer();
		sb.append(contextPrefix() + "beginPath();\n");
		
		// First point is moveTo, all others are lineTo.
		CalriraPoint p0 = p.getPoint(0);
		sb.append(contextPrefix() + "moveTo(" + 
			formatCoord(p0.getX(), environment) + ", " + formatCoord(p0.getY(), environment) + ");\n");

		for (int i = 1; i < pointCount; i++)
		{
			CalriraPoint p1 = p.getPoint(i);

			sb.append(contextPrefix() + "lineTo(" + 
				formatCoord(p1.getX(), environment) + ", " + formatCoord(p1.getY(), environment) + ");\n");
		}

		if (closed)
		{
			sb.append(contextPrefix() + "closePath();\n");
		}
		
		return new String(sb);
	}

	public void drawGeneralPath(GeneralPath p, boolean fill)
	{
		String poly = generalPath(p);
		if (poly != null)
		{
			out.print(poly);
			
			if (fill)
				out.println(contextPrefix() + "fill(\"evenodd\");");
			else
				out.println(contextPrefix() + "stroke();");
		}
	}

	private String generalPath(GeneralPath p)
	{
		int numSegs = p.segmentCount();

		// Skip out early if no segments.
		if (numSegs == 0)
			return null;
		
		StringBuffer sb = new StringBuffer();
		sb.append(contextPrefix() + "beginPath();\n");
		
		// Full ellipses alternate their winding direction, starting
		// with counterclockwise.
		boolean clockwise = true;

		for (int i = 0; i < numSegs; i++)
		{
			try
			{
				PathSegment seg = p.getSegment(i);
				String type = seg.getType();
				
				// The type is compared with == and not equals(), so this only matches when
				// getType() returns these same interned string literals.
				if (type == "line")
				{
					CalriraPoint p1 = seg.getPoint(0);

					sb.append(contextPrefix() + "lineTo(" + 
						formatCoord(p1.getX(), environment) + ", " + formatCoord(p1.getY(), environment) + ");\n");
				}
				else if (type == "moveTo")
				{
					CalriraPoint p1 = seg.getPoint(0);

					sb.append(contextPrefix() + "moveTo(" + 
						formatCoord(p1.getX(), environment) + ", " + formatCoord(p1.getY(), environment) + ");\n");
				}
				else if (type == "quadratic")
				{
					CalriraPoint p1 = seg.getPoint(0);
					CalriraPoint p2 = seg.getPoint(1);
					
					sb.append(contextPrefix() + "quadraticCurveTo(" + 
						formatCoord(p1.getX(), environment) + ", " + formatCoord(p1.getY(), environment) + 
						", " +
						formatCoord(p2.getX(), environment) + ", " + formatCoord(p2.getY(), environment) + 
						");\n");
				}
				else if (type == "cubic")
				{
					CalriraPoint p1 = seg.getPoint(0);
					CalriraPoint p2 = seg.getPoint(1);
					CalriraPoint p3 = seg.getPoint(2);
					
					sb.append(contextPrefix() + "bezierCurveTo(" + 
						formatCoord(p1.getX(), environment) + ", " + formatCoord(p1.getY(), environment) + 
						", " +
						formatCoord(p2.getX(), environment) + ", " + formatCoord(p2.getY(), environment) + 
						", " +
						formatCoord(p3.getX(), environment) + ", " + formatCoord(p3.getY(), environment) + 
						");\n");
				}
				else if (type == "ellipse")
				{
					CalriraPoint p1 = seg.getPoint(0);
					CalriraPoint p2 = seg.getPoint(1);
					
					Unit w = UnitMath.subtract(p2.getX(), p1.getX());
					Unit h = UnitMath.subtract(p2.getY(), p1.getY());
					Unit rx = UnitMath.halve(w);
					Unit ry = UnitMath.halve(h);
					Unit cx = UnitMath.add(p1.getX(), rx);
					Unit cy = UnitMath.add(p1.getY(), ry);

					// And now write out the arcs.  Since HTML doesn't directly
					// support ellipses, handle it the same way as drawEllipse.
					boolean isCircle = true;
					try
					{
						isCircle = (0 == UnitMath.compare(rx, ry));
					}
					catch (IntervalOverlapException ioe)
					{
						// do nothing.
					}

					Unit coordScale;
					if (isCircle)
						coordScale = SimpleUnit.ONE;
					else
					{
						// Compute scale to convert an ellipse into a unit circle.
						// e.g. if width is 2 inches and height is 4 inches, that's a horizontal
						// radius of 1 inch and a vertical radius of 2 inches.  Transform the 
						// vertical coordinate by 1/2:
						// y' = (y - ry)/2 + ry
						//    = 1/2*y + ry/2
						// For a sensible origin.
						
						coordScale = UnitMath.divide(ry, rx);
						
						// TODO:  The context should be restored on any kind of error,
						// including HTML document errors.

						// Save the graphics state and scale the y-axis to make this an
						// ellipse
						sb.append(contextPrefix() + "save();\n");
						sb.append(contextPrefix() + "scale(1, " + formatCoord(coordScale, environment) + ");\n");
					}
					
					// And write out the arc scaled down to the right size.
					sb.append(contextPrefix() + "arc(" + 
						formatCoord(cx, environment) + "," +
						formatCoord(UnitMath.divide(cy, coordScale), environment) + "," +
						formatCoord(rx, environment) + "," +
						"0, Math.PI*2, " 
						+ clockwise + ");\n");
					// Each full ellipse in one general path flips the arc direction. With the
					// evenodd fill this alternation is what the code relies on for nested
					// ellipses.
					clockwise = !clockwise;
					
					if (!isCircle)
						sb.append(contextPrefix() + "restore();\n");
				}
				else if (type == "ellipticalArc")
				{
					// arc points on path
					CalriraPoint p1 = seg.getPoint(2);
					CalriraPoint p2 = seg.getPoint(3);
					CalriraPoint p3 = seg.getPoint(4);
					
					Unit x1 = p1.getX();
					Unit y1 = p1.getY();
					Unit x2 = p2.getX();
					Unit y2 = p2.getY();
					
					// Calculate the center, etc. of the arc
					Unit w = UnitMath.subtract(x2, x1);
					Unit h = UnitMath.subtract(y2, y1);
					Unit rx = UnitMath.halve(w);
					Unit ry = UnitMath.halve(h);
					Unit cx = UnitMath.add(x1, rx);
					Unit cy = UnitMath.add(y1, ry);

					ArcExtras.ArcData arc = (ArcExtras.ArcData) seg.getExtraData();
					double startAng = arc.startAngle;
					double endAng = arc.startAngle + arc.angleExtent;

					// The direction is given only as clockwise or counter-clockwise.
					String clock = (arc.angleExtent > 0) ? "true" : "false";

					sb.append(contextPrefix() + "arc(" +
						formatCoord(cx, environment) + "," +
						formatCoord(cy, environment) + "," +
						formatCoord(rx, environment) + "," +
						(-startAng) + ", " + (-endAng) + ", " + clock + ");\n");
								
				}
				else if (type == "close")
				{
					sb.append(contextPrefix() + "closePath();\n");
				}
				else
				{
					System.err.println("HTMLRenderer.drawGeneralPath:  Unhandled segment type " + type);
				}
			}
			catch (DimensionException ce)
			{
				System.err.println("HTMLRenderer.drawGeneralPath: ConformanceException:\n  " + ce);
				// Any numeric or dimension failure discards the whole path rather than emitting a
				// partly built one.
				return null;
			}
			catch (AbstractRationalException ce)
			{
				System.err.println("HTMLRenderer.drawGeneralPath: NumericException:\n  " + ce);
				return null;
			}
		}
		
		return new String(sb);
	}

	public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height, 
		ImageOptions options)
	{
		// Put the image in an <IMG> tag, and tell it to draw itself when loaded.
		// We also put it in a "display:none" style to make sure it always stays invisible.
		if (imageTags == null)
			imageTags = new StringBuffer();
		
		try
		{
			String imageId = null;
			
			if (imageIds != null)
			{
				// See if we've already created a tag for this image.  If we have, 
				// reuse it (and don't recreate the tag)
				imageId = (String) imageIds.get(image);
			} 
			else
			{
				imageIds = new Hashtable();
			}
			
			// An image is base64-encoded and tagged only once. Later draws of the same image, as
			// with tiles, reuse its ID, so each image is embedded in the page only a single time.
			if (imageId == null)
			{
				// No ID for the image, so this must be a new image.  Create a 
				// new image ID and tag.
				imageId = imageId();
				
				imageTags.append("   <img id=\"" + imageId + "\" onload=\"draw" + 
					canvasId() + "();\" style=\"display:none\" src=\"data:image/png;base64,");

				imageTags.append(GraphicsUtils.toBase64(image, "png", environment));

				imageTags.append("\">\n");

				// Add the newly-created ID to the hashtable in case we have more than
				// one request to draw the same image.  (We do that a lot for tiled
				// images.)
				imageIds.put(image, imageId);
			}
			
			// Create a new Image with the right width, height, and source
			// image.
			out.println("			img = new Image(" + image.getWidth() + ", " + image.getHeight() + ");");
			out.println("			img.src = document.getElementById(\"" + imageId + "\").src;");

			if (options == null)
			{
				out.println(contextPrefix() + "drawImage(img, " +
					formatCoord(x, environment) + ", " +
					formatCoord(y, environment) + ", " +
					formatCoord(width, environment) + ", " +
					formatCoord(height, environment) + ");");
			}
			else
			{
				out.println(contextPrefix() + "drawImage(img, " +
					options.sourceX1 + "," +
					options.sourceY1 + "," +
					(options.sourceX2 - options.sourceX1) + "," +
					(options.sourceY2 - options.sourceY1) + "," +
					formatCoord(x, environment) + ", " +
					formatCoord(y, environment) + ", " +
					formatCoord(width, environment) + ", " +
					formatCoord(height, environment) + ");");
			}
			
			// The counter is bumped on every draw, including reuses, so new IDs can skip numbers.
			// They stay unique because the counter never goes down.
			imageCounter++;
		}
		catch (ExpressionException3 e)
		{
			System.err.println("HTMLRenderer.drawImage:  " + e);
		}
		catch (ArgumentException e)
		{
			System.err.println("HTMLRenderer.drawImage:  " + e);
		}
		catch (LocaleException e)
		{
			System.err.println("HTMLRenderer.drawImage:  " + e);
		}
		catch (IoExpressionException e)
		{
			System.err.println("HTMLRenderer.drawImage:  " + e);
		}
	}

	public void drawText(String s, Unit x, Unit y, int hAlign, int vAlign, Unit textAngle)
	{
		String encoded = EscapeUtil.escapeJava(s);

		boolean rotated = writeRotation(textAngle, x, y);

		String textStyle = textStyle(hAlign, vAlign);
		out.println(textStyle);
		
		// Now make the text draw
		out.println(contextPrefix() + "fillText(\"" + encoded +	"\", " +
			formatCoord(x, environment) + ", " + formatCoord(y, environment) + ");");
		
		if (rotated)
			out.println(contextPrefix() + "restore();");
		
		out.println();
	}

	public void transform(Transform t)
	{
		// Emit new transform to output, as well as transform the current
		// UnitTransform.
		out.println(contextPrefix() + "transform(" +
			formatCoord(t.getScaleX(), environment) + "," +
			formatCoord(t.getShearY(), environment) + "," +
			formatCoord(t.getShearX(), environment) + "," +
			formatCoord(t.getScaleY(), environment) + "," +
			formatCoord(t.getTranslateX(), environment) + "," +
			formatCoord(t.getTranslateY(), environment) + ");");
		
		// Apply the transform to the current transform on the top of the stack
		Transform current = (Transform) transformStack.getTopElement();
		Transform combined = t;
		try
		{
			// An empty stack has no top element, so the first transform is pushed as it stands,
			// uncomposed.
			if (current != null)
				combined = current.concatenate(t);
			
		}
		catch (DimensionException ce)
		{
			environment.outputln("HTMLRenderer.transform:  ConformanceException.");
		}
		catch (AbstractRationalException nee)
		{
			environment.outputln("HTMLRenderer.transform:  NumericException.");
		}

		// The combined transform is pushed even when composing failed, in which case it is just t.
		// The stack always grows by one, so later restores stay balanced with saves.
		transformStack.push(combined);
	}

	public void saveTransform()
	{
		transformStack.save();
	}

	public void restoreTransform()
	{
		transformStack.restore();

		// Emulate context.restore with setTransform()
		out.println(contextPrefix() + "setTransform(scale,0,0,scale,0,0);");
			
		// Then reapply the current transform if the stack is nonzero
		Transform top = (Transform) transformStack.getTopElement();
		if (top != null)
			out.println(contextPrefix() + "transform(" +
				formatCoord(top.getScaleX(), environment) + "," +
				formatCoord(top.getShearY(), environment) + "," +
				formatCoord(top.getShearX(), environment) + "," +
				formatCoord(top.getScaleY(), environment) + "," +
				formatCoord(top.getTranslateX(), environment) + "," +
				formatCoord(top.getTranslateY(), environment) + ");");
	}

	private String textStyle(int hAlign, int vAlign)
	{
		// Setup horizontal and vertical text alignment.
		// textBaseline is inherited, so we don't reset it to alphabetic.
		
		StringBuffer sb = new StringBuffer();
		sb.append(contextPrefix());
		
		switch (hAlign)
		{
			case 1:
				sb.append("textAlign=\"start\";\n");
				break;
			case 2:
				// Here 1 maps to start, 2 to end, and any other value to center.
				sb.append("textAlign=\"end\";\n");
				break;
			default:
			sb.append("textAlign=\"center\";\n");
				break;
		}
		
		sb.append(contextPrefix());
		switch (vAlign)
		{
			case 4:
				sb.append("textBaseline=\"top\";");
				break;
			case 5:
				sb.append("textBaseline=\"bottom\";");
				break;
			case 6:
				sb.append("textBaseline=\"alphabetic\";");
				break;
			default:
			sb.append("textBaseline=\"middle\";");
				break;
		}
		
		return new String(sb);
	}
	
	// Method to do rotation.  Returns true if any rotation was made (so you'll
	// have to undo this after drawing the string).
	// If the Unit is 0, no rotation will be done, and this will return false.
	private boolean writeRotation(Unit angle, Unit x, Unit y)
	{
		if (angle == null)
			return false;
		
		try
		{
			// Convert to radians to do this.
			Unit radAngle = UnitMath.divide(angle, GraphicsUtils.getRadian(environment));

			// Check for zero, which is common.
			if (0 == UnitMath.compare(radAngle, SimpleUnit.ZERO))
				return false;
			
			try
			{
				out.println(contextPrefix() + "save();");
				out.println(contextPrefix() + "translate(" +
					formatCoord(x, environment) + ", " +
					formatCoord(y, environment) + ");");

				out.println(contextPrefix() + "rotate(" +
					formatCoord(UnitMath.negate(radAngle), environment) + ");");

				Unit minusOne = UnitMath.subtract(SimpleUnit.ZERO, SimpleUnit.ONE);
				out.println(contextPrefix() + "translate(" +
					formatCoord(UnitMath.multiply(x, minusOne), environment) + ", " +
					formatCoord(UnitMath.multiply(y, minusOne), environment) + ");");
				return true;
			}
			catch (AbstractRationalException nee)
			{
				System.err.println("HTMLRenderer.makeRotate: Numeric Exception:\n   " + nee);
				// The save() may already have been written when this numeric failure happens, so
				// true is returned to make the caller write the matching restore().
				return true;
			}
		}
		catch (DimensionException ce)
		{
			System.err.println("HTMLRenderer.makeRotate: Conformance Exception:\n   " + ce);
			return false;
		}
		catch (AbstractRationalException nee)
		{
			System.err.println("HTMLRenderer.makeRotate: Numeric Exception:\n   " + nee);
			return true;
		}
		catch (IntervalOverlapException ioe)
		{
			System.err.println("HTMLRenderer.makeRotate: Numeric Exception:\n   " + ioe);
			return true;
		}
	}

	public void setColor(CalriraColor c)
	{
		super.setColor(c);

		String htmlColor = toHexString(c);
		
		// Set both the stroke and the fill color.
		out.println(contextPrefix() + "strokeStyle=" + contextName() + ".fillStyle=\"" +
			htmlColor + "\";");
	}

	public void setFont(String font, int style, Unit size)
	{
		super.setFont(font, style, size);
		
		// TODO:  How should we detect relative font sizes?

		// Style bit 1 is bold, bit 2 is italic.
		out.println(contextPrefix() + "font = \"" + 
			((style & 1) != 0 ? "bold " : "") +
			((style & 2) != 0 ? "italic " : "") +
			formatCoord(size, environment) + "px " +
			fontFamily(font) + "\";");	
	}

	public void setStroke(Unit width)
	{
		super.setStroke(width);

		out.println(contextPrefix() + "lineWidth = " + formatCoord(width, environment) + ";");
	}

	public void setAlpha(double alpha)
	{
		super.setAlpha(alpha);

		out.println(contextPrefix() + "globalAlpha = " + alpha + ";");
	}

	public void setAntialiased(boolean antialiased)
	{
		// FIXME:  See if we can fill this in (if we can.)
	}

	public void setAntialiasedText(boolean antialiasedText)
	{
		// FIXME:  See if we can fill this in (if we can.)
	}

	public void setBackgroundColor(CalriraColor bgColor)
	{
		super.setBackgroundColor(bgColor);

		CalriraColor savedColor = getColor();

		// Write a new rectangle across the background.
		setColor(bgColor);
		out.println(contextPrefix() + "fillRect(0, 0, " +
			formatCoord(width, environment) + "," +
			formatCoord(height, environment) + ");");
		// The previous colour is set back through setColor, so the page's stroke and fill styles
		// match the renderer's colour again after the background is painted.
		setColor(savedColor);
	}

	public void clip(BoundedShape clip)
	{
		// First, figure out what kind of clip the user is asking for....
		out.println(contextPrefix() + "beginPath();");
		
		BoundingBox b = clip.getBounds();

		// If the clip shape is rectangular, set the clip to be the actual bounds.
		boolean issueClip = true;
		
		if (clip instanceof RectangleExpression)
		{
			out.println(contextPrefix() + "rect(" +
				formatCoord(b.getRight(), environment) + "," + 
				formatCoord(b.getTop(), environment) + "," +
				formatCoord(b.getWidth(), environment) + "," +
				formatCoord(b.getHeight(), environment) + ");");
		}
		else if (clip instanceof EllipseShape)
		{
			BoundingBox bounds = ((EllipseShape) clip).getBounds();
			String ellipse = ellipsePath(bounds.getRight(), 
				bounds.getTop(), bounds.getWidth(), bounds.getHeight());
			
			if (ellipse != null)
				out.print(ellipse);
			else
				issueClip = false;
		}
		else if (clip instanceof ArcShape)
		{
			String poly = polyPath(((ArcShape) clip).getPath(), true);
			if (poly != null)
				out.print(poly);
			else
				issueClip = false;
		}
		else if (clip instanceof GeneralPath)
		{
			String poly = generalPath((GeneralPath) clip);
			if (poly != null)
				out.print(poly);
			else
				issueClip = false;
		}
		else
		{
			issueClip = false;
			System.err.println("HTMLRenderer.clip:  Cannot clip to " + clip.getTypeName());
		}
			
		// Nothing is clipped if the path could not be built or the shape type is not supported. In
		// that case beginPath() has still been written, so any earlier path is dropped.
		if (issueClip)
			out.println(contextPrefix() + "clip(\"evenodd\");");
	}

	public void saveClip()
	{
		// FIXME:  This might not be equivalent, but at least we can save the current
		// default clip rectangle.
		out.println(contextPrefix() + "save();");
	}

	public void restoreClip()
	{
		// FIXME:  This might not be equivalent, but at least we can restore the current
		// default clip rectangle.
		out.println(contextPrefix() + "restore();");
	}

	////////   Helper calls for HTML

	private String canvasId()
	{
		// With no canvas ID set, the name canvas1 is used. It forms the element ID, the script
		// variable, the draw function name, and the prefix for image IDs.
		return (canvasId == null) ? "canvas1" : canvasId;
	}
	
	private String imageId()
	{
		// We append the current image count to the end of the canvas ID
		return canvasId() + imageCounter;
	}
	
	private String contextName()
	{
		if (contextName == null)
		{
			contextName = "c";
		}
		
		return contextName;
	}
	
	private String contextPrefix()
	{
		if (contextPrefix == null)
		{
			// Tab over 3 times so our JavaScript is not left justified.
			contextPrefix = "			" + contextName() + ".";
		}
		
		return contextPrefix;
	}

	// Returns the HTML5 <TITLE> tag for this page.  If title is 
	// not set, then get a default title.
	private String titleTag()
	{
		String temp = title;
		if (temp == null)
			temp = "Calrira Graphics";
		return "<TITLE>" + EscapeUtil.escapeHtml(temp) + "</TITLE>";
	}
	

	////////  Coordinate formatting.

	protected String formatCoord(Unit u, Environment env)
	{
		try
		{
			Unit scaledTo72 = u;

			// Convert to pixels by scaling (72 pixels per inch)
			if (UnitMath.areConformal(u, GraphicsUtils.getInch(env)))
				scaledTo72 = UnitMath.multiply(u, pixelScale);

			return Renderer.formatNumber(scaledTo72, env);
		}
		catch (AbstractRationalException nee)
		{
			env.outputln("HTMLRenderer:  Numeric exception when writing coordinates:\n  " + nee);
			// On a numeric failure an empty string is returned, which leaves an empty argument in
			// the generated script call.
			return "";
		}
	}

	// Given a Unit, return the number in pixel coordinates as an integer.
	// Rounding is done in the most simple way possible.
	protected String formatIntCoord(Unit u, Environment env)
	{
		try
		{
			Unit scaledTo72 = u;

			// Convert to pixels by scaling (72 pixels per inch)
			if (UnitMath.areConformal(u, GraphicsUtils.getInch(env)))
				scaledTo72 = UnitMath.multiply(u, pixelScale);

			// The value is rounded before formatting so the canvas width and height attributes
			// come out as whole numbers.
			return UnitMath.format(UnitMath.round(scaledTo72), env.getDimensionManager());
		}
		catch (AbstractRationalException nee)
		{
			env.outputln("HTMLRenderer:  Numeric exception when writing coordinates:\n  " + nee);
			return "";
		}
		catch (DimensionException ce)
		{
			env.outputln("HTMLRenderer.intCoord:  Unit had unexpected dimensions");
			return "";
		}
	}

	// Given a Unit, return the number in pixel coordinates as an integer
	// with double quotes around it.  This is used when formatting width=
	// and height= members of the <canvas> element for HTML5.
	// Rounding is done in the most simple way possible.
	protected String quotedIntCoord(Unit u, Environment env)
	{
		return "\"" + formatIntCoord(u, env) + "\"";
	}



}
