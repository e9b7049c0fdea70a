package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

/**
 * The base of the views that write a drawing as a text document (SVG,
 * HTML canvas).  Each time the drawable changes, the document is written
 * again: writeHeader, the drawing calls, writeFooter and endDocument.  The
 * drawing state (color, stroke, font, alpha) is kept here for the
 * subclasses.
 */
public abstract class Renderer extends AbstractGraphicsView {

	protected Environment environment;

	/** The document being written; only open while it is written. */
	protected PrintWriter out = null;

	/** Size of the drawing area. */
	protected Unit width, height;

	/** Size written into the document. */
	protected Unit canvasWidth, canvasHeight;

	/** Factors from drawing coordinates to document units, or null for none. */
	protected Unit xScale = null, yScale = null;

	protected CalriraColor fillColor = ColorPalette.defaultColor;
	protected CalriraColor backgroundColor = null;
	protected Unit strokeWidth = null;
	protected double alpha = 1.0;

	protected String fontFamily;
	protected int fontStyle = 0;
	protected Unit fontSize = null;

	protected boolean antialias;
	protected boolean smoothText = true;

	protected String title;
	protected String imageId;

	/** A File or an OutputStream to write the document to. */
	private final Object output;

	/**
	 * @param output      the File or OutputStream to write to
	 * @param fontFamily  the font used until setFont, or null
	 * @param cropToBounds not used by these renderers: the document has the
	 *                    given width and height
	 * @param imageId     the id of the document's root element, or null
	 * @param title       the document's title, or null
	 * @param antialias   false to ask for crisp edges
	 */
	protected Renderer(Environment env, Unit width, Unit height, Object output,
		String fontFamily, boolean cropToBounds, String imageId, String title,
		boolean antialias) throws ExpressionException3 {

		environment = env;
		this.width = width;
		this.height = height;
		canvasWidth = width;
		canvasHeight = height;
		this.output = output;
		this.fontFamily = fontFamily;
		this.imageId = imageId;
		this.title = title;
		this.antialias = antialias;

		// Write permission is checked once, here, before any document is written; each later
		// redraw opens the file without checking again.
		if (output instanceof File)
			env.getSecurityHelper().checkWriteFile((File) output);
	}

	/** Writes the start of the document. */
	protected void writeHeader() {
	}

	/** Writes the end of the drawing. */
	protected void writeFooter() {
	}

	/** Writes whatever closes the document. */
	protected void endDocument() {
	}

	/**
	 * Writes the whole document again.
	 */
	public void drawableModified() {
		OutputStream stream = null;
		try {
			// A File is truncated and written from the start on every redraw.
			if (output instanceof File) {
				File file = (File) output;
				stream = new FileOutputStream(file);
				// A name ending in ".svgz", in any case, is written through gzip.
				if (file.getName().toLowerCase().endsWith(".svgz"))
					stream = new GZIPOutputStream(stream);
			} else {
				stream = (OutputStream) output;
			}
			// The text is always encoded as UTF-8, whatever the platform's default charset is.
			out = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));

			// Subclasses rely on this order: header, drawing, footer, then the end of the
			// document.
			writeHeader();
			paintRequested();
			writeFooter();
			endDocument();
			// For a caller's stream, flushing is the last step, so that stream stays open and can
			// take more output.
			out.flush();

			// Only a file is closed. Closing the writer also finishes the gzip data and closes the
			// file.
			if (output instanceof File)
				out.close();
		} catch (IOException e) {
			// The failure is reported, not rethrown, and the document may be left partly written.
			environment.outputln("Could not write " + output + ":  " + e);
		} finally {
			// out is null outside drawableModified, so drawing calls must not use it between
			// writes.
			out = null;
		}
	}

	/** Has the drawable drawn into this view. */
	public void paintRequested() {
		// With no upstream view, the container is told instead.
		if (upstream != null)
			upstream.paintRequested();
		else
			notifyContainerModified();
	}

	public void printRequested() {
		if (upstream != null)
			upstream.printRequested();
		else
			notifyListenerChanged();
	}

	public void rendererResized() {
		if (upstream != null)
			upstream.rendererResized();
	}

	/** The drawing area, from the origin to the width and height. */
	public BoundingBox getRendererBoundingBox() {
		try {
			// The zero carries width's dimensions, so all four corners conform.
			Unit zero = UnitMath.scaleUnit(ConstantReal.ZERO, width);
			return new BoundingBox(zero, zero, width, height);
		} catch (AbstractRationalException e) {
		} catch (DimensionException e) {
		} catch (IntervalOverlapException e) {
		}
		// Null when the box cannot be built from width and height.
		return null;
	}

	/** Documents measure in points, 72 to the inch. */
	public Unit getDeviceResolution() {
		return GraphicsUtils.get72PerInch(environment);
	}

	public CalriraColor getColor() {
		return fillColor;
	}

	public void setColor(CalriraColor c) {
		fillColor = c;
	}

	public CalriraColor getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(CalriraColor c) {
		backgroundColor = c;
	}

	public void setAlpha(double a) {
		alpha = a;
	}

	public void setStroke(Unit w) {
		strokeWidth = w;
	}

	public void setFont(String name, int style, Unit size) {
		fontFamily = name;
		fontStyle = style;
		fontSize = size;
	}

	public void setAntialiased(boolean on) {
		antialias = on;
	}

	public void setAntialiasedText(boolean on) {
		smoothText = on;
	}

	/**
	 * Quotes a length for an attribute: the number, in inches ("in") when
	 * the length is one.
	 */
	protected String formatLength(Unit u, Environment env) {
		// Only adds the quotes; formatCoordinate decides the text inside them.
		return "\"" + formatCoordinate(u, env) + "\"";
	}

	protected String formatCoordinate(Unit u, Environment env) {
		return formatNumber(u, env);
	}

	/** A coordinate times the scale (if any), as a plain number. */
	protected String formatScaled(Unit u, Unit scale) {
		try {
			if (scale != null)
				u = UnitMath.multiply(u, scale);
		} catch (AbstractRationalException e) {
			// If the multiplication fails, the unscaled value is written.
			environment.outputln("Renderer:  NumericException when scaling a coordinate:\n  " + e);
		}
		return formatNumber(u, environment);
	}

	/** The number of a Unit, without its dimensions. */
	public static String formatNumber(Unit u, Environment env) {
		try {
			// Only the scale is used: the dimensions are dropped, not converted.
			return GraphicsUtils.formatDecimal(IntervalSupport.asReal(u.getScale()).toDouble());
		} catch (NotRealException e) {
			env.outputln("Renderer:  coordinate is not a real number:  " + e);
			// A value that is not real is reported and written as "0", so the attribute still
			// holds a number.
			return "0";
		}
	}

	/** "#rrggbb" for a color. */
	public static String toHexString(CalriraColor c) {
		// Alpha is masked off. Short values are padded: 0x00FF00 gives "ff00", which becomes "#00"
		// + "ff00" = "#00ff00".
		String hex = Integer.toHexString(c.getPacked() & 0xFFFFFF);
		return "#000000".substring(0, 7 - hex.length()) + hex;
	}

	/** A color as a quoted attribute value. */
	public static String colorValue(CalriraColor c) {
		return "\"" + toHexString(c) + "\"";
	}

	/**
	 * The CSS font family for a Java font name: the logical names become
	 * the generic families, others are quoted.
	 */
	public static String fontFamily(String name) {
		// These names match in any case.
		if (name.equalsIgnoreCase("Monospaced"))
			return "monospace";
		if (name.equalsIgnoreCase("SansSerif"))
			return "sans-serif";
		if (name.equalsIgnoreCase("Serif"))
			return "serif";
		// Any other name is wrapped in single quotes as given.
		return "'" + name + "'";
	}
}
