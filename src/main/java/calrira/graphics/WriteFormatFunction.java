/*
 * Renders a GraphicsContext's graphics to a file or output stream in a named format, as a
 * four-argument method. doMethod casts the receiver and delegates to writeFormat. That method
 * checks that the filename is a string and picks the destination. It then checks that the format
 * is a string and bundles the destination, format, size arguments and dc's bounds into
 * FrameArguments. Finally it asks the graphics view factory for an image renderer.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.FourArgMethodFunction;

import java.io.File;
import java.io.OutputStream;

class WriteFormatFunction extends FourArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	WriteFormatFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ArgumentException, ExpressionException3 {
		super( pure );
		f_ = f;
	}

	protected Expression writeFormat(Environment env, final GraphicsContext dc, Expression filenameExpr, Expression formatExpr,
	Expression widthExpr, Expression heightExpr) throws ExpressionException {

		// Only a StringExpression counts as a filename. Any other expression is rejected before
		// any destination is chosen.
		if (!(filenameExpr instanceof StringExpression)) {
			throw new ArgumentException("graphics.writeFormat[filename, format, width, height]:  First argument must be a filename.", this);
		}
		String filename = ((StringExpression) filenameExpr).getText();
		
		// Typed Object because it holds either an OutputStream or a File, and FrameArguments
		// receives it as it is.
		Object f;
		
		// The filename "-" selects a stream instead of a file. On this path the file-write
		// permission check is never run.
		if (filename.equals("-")) {
			// Write to the raw output stream if there is one, otherwise to standard output.
			OutputStream o = env.getOutputManager().getRawOutputStream();

			if (o != null) {
				f = o;
			} else {
				f = System.out;
			}
		} else {
			// Any other name, including an empty one, becomes a File, and its write permission is
			// checked before use.
			File fh = new File(filename);

			// Check permissions
			env.getSecurityHelper().checkWriteFile(fh);
			
			f = fh;
		}

		// The format is checked after the destination is chosen, so for a file the permission
		// check runs before a bad format is reported.
		if (!(formatExpr instanceof StringExpression)) {
			throw new ArgumentException("graphics.writeFormat[filename, format, width, height]:  Second argument must be a string indicating a format.", this);
		}

		String formatName = ((StringExpression) formatExpr).getText();

		// The width and height expressions pass unevaluated to FrameArguments together with
		// dc.getBounds().
		FrameArguments options =  new FrameArguments(f, formatName, widthExpr, heightExpr, null, false, dc.getBounds(), env);

		// The image renderer does the writing. The call returns VOID afterwards.
		env.getGraphicsViewFactory().createView("ImageRenderer", dc.getGraphics(), env, "Calrira graphics", options);

		return VoidValue.VOID;
	}

	protected Expression doMethod(Environment env, Expression _this, Expression filenameExpr, Expression formatExpr,
	Expression widthExpr, Expression heightExpr) throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return writeFormat(env, dc, filenameExpr, formatExpr, widthExpr, heightExpr);
	}

}
