/*
 * Renders a GraphicsContext's graphics to a named file as a three-argument method. doMethod casts
 * the receiver and delegates to write. That method checks that the filename is a string and
 * rejects "-". After checking write permission for the file, it hands the file, the size arguments
 * and dc's bounds to the graphics view factory's image renderer through FrameArguments.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;

import java.io.File;

class WriteFunction extends AbstractThreeArgMethodFunction {
	private final GraphicsContext.GraphicsFunctions f_;

	WriteFunction(GraphicsContext.GraphicsFunctions f, boolean pure) throws ExpressionException3, ArgumentException {
		super( pure );
		f_ = f;
	}

	protected Expression write(Environment env, final GraphicsContext dc, Expression filenameExpr,
				Expression widthExpr, Expression heightExpr)
	throws ExpressionException {

		// A non-string first argument is rejected before any file is created or checked.
		if (!(filenameExpr instanceof StringExpression)) {
			throw new ArgumentException("graphics.write[filename, width, height]:  First argument must be a filename.", this);
		}
		String filename = ((StringExpression) filenameExpr).getText();
		
		File fh;

		// Writing to a stream needs an explicit format, which this method does not take, so "-" is
		// refused here. writeFormat accepts it.
		if (filename.equals("-")) {
			throw new ArgumentException("graphics.write[filename, width, height]:  Filename \"-\" not allowed, as format to write is unspecified.  Use writeFormat method instead and specify the file format.", this);
		} else {
			fh = new File(filename);
		}
		
		// Check permissions
		env.getSecurityHelper().checkWriteFile(fh);

		// The format is null here, where writeFormat passes the format name it was given.
		FrameArguments options =  new FrameArguments(fh, null, widthExpr, heightExpr, null, false, dc.getBounds(), env);

		env.getGraphicsViewFactory().createView("ImageRenderer", dc.getGraphics(), env, "Calrira graphics", options);

		// Returns VOID once the renderer has been created.
		return VoidValue.VOID;
	}

	protected Expression doMethod(Environment env, Expression _this, Expression filenameExpr, Expression widthExpr,
	Expression heightExpr) throws ExpressionException {
		GraphicsContext dc = (GraphicsContext) _this;
		return write(env, dc, filenameExpr, widthExpr, heightExpr);
	}

}
