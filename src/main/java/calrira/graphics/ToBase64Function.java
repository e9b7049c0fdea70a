package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.units.Unit;
import calrira.io.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Renders this graphics list to image bytes in the named format and returns them as a Base64
 * string.
 */
class ToBase64Function extends FourArgMethodFunction {

	private final GraphicsContext.GraphicsFunctions library;

	ToBase64Function(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws ArgumentException {
		super(isMethod);
		this.library = library;
	}

	protected Expression toBase64(Environment env, GraphicsContext gel, Expression formatExpr, Expression widthExpr, Expression heightExpr, Expression backgroundTransparentExpr) throws ExpressionException {

		// create output stream for base64 string
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// the first expression must be a string (for an image type)
		if (formatExpr instanceof StringExpression) {

			// get the image type
			String format = ((StringExpression) formatExpr).getText();

			// width and height must be units
			Unit width, height;
			// Sizes are converted before the fourth argument is checked, so a bad size is reported
			// first.
			width = BuiltinFunctions.asUnit(widthExpr);
			height = BuiltinFunctions.asUnit(heightExpr);

			// fourth argument must be Boolean
			if (backgroundTransparentExpr instanceof BooleanValues) {
				// The fourth argument must itself be a boolean value; other values that merely
				// evaluate as true are rejected.
				boolean backgroundTransparent = ((BooleanValues) backgroundTransparentExpr).isTrue();

				// renderer that writes the image into the output stream
				FrameArguments ire = new FrameArguments(out, format, width, height, backgroundTransparent);

				// render the current graphics elements
				env.getGraphicsViewFactory().createView("ImageRenderer", gel.getGraphics(), env, "Calrira graphics", ire);
				// This is read only after createView returns, since the renderer writes
				// into out.
				byte[] data = out.toByteArray();
				try {
					String s = Base64.encode(data);
					return new StringConstant(s);
				} catch (UnsupportedEncodingException e1) {
					// An encoding failure is only printed and then falls through to the empty
					// result.
					env.outputln("Unsupported encoding:\n  " + e1);
				}
			} else
				throw new ArgumentException("graphics.toBase64[format, width, height, backgroundTransparent]:  Argument 4 must be a boolean value (true for background transparent.)", this);

		} else
			throw new ArgumentException("graphics.toBase64[format, width, height, backgroundTransparent]:  First argument must be a string indicating a format.", this);

		// Reached only after the encoding failure above.
		return StringConstant.EMPTY;

	}

	protected Expression doMethod(Environment env, Expression onThis, Expression format, Expression width, Expression height, Expression backgroundTransparentExpr) throws ExpressionException {
		return toBase64(env, (GraphicsContext) onThis, format, width, height, backgroundTransparentExpr);

	}
}
