package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.ExpressionError2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reads contents from a file, URL, or stdin into a string.
 */
class ReadFunction extends calrira.function.ElementwiseFunction {

	/**
	 * Construct a <CODE>read</CODE> function that takes a URL or file and
	 * returns a string with its contents.
	 */
	ReadFunction(IOFunctionSource source, boolean lazy)
		throws IoExpressionException, ExpressionException3, ExpressionError2 {
		super(lazy);
		outer = source;
	}


	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException {
		String output = null;

		try {
			// A Java handle is tried first as a Reader and then as an InputStream, and the stream
			// result overwrites the Reader result whenever the conversion succeeds.
			if (parm0 instanceof calrira.java.JavaObjectHandle) {
				Object o = ((calrira.java.JavaObjectHandle) parm0).getObject();
				if (o instanceof Reader) {
					output = TextReader.read((Reader) o, env);
				}

				// Also try reading it as an input stream
				try {
					output = TextReader.read(
						TextFieldProvider.toInputStream(o, env), null, env);
				} catch (ArgumentException ae) {
					// Ignore.  It could not be turned into an InputStream
				}

				// Reaching this point with null output means neither conversion produced any text,
				// so the error below is raised.
				if (output != null) {
					return new calrira.expr.StringConstant(output);
				}

				throw new ExpressionError2(
					"Argument to read[] must be a string containing a URL, a java.io.InputStream, a java.io.Reader, or the special value \"-\"",
					parm0);
			} else if (!(parm0 instanceof StringExpression)) {
				throw new ExpressionError2(
					"Argument to read[] must be a string containing a URL, a java.io.InputStream, a java.io.Reader, or the special value \"-\"",
					parm0);
			}

			String file = ((StringExpression) parm0).getText();

			// For strings, a null encoding lets TextReader pick the encoding.
			output = TextReader.read(file, /*javaEncoding*/null, env);

			if (output != null)
				return new calrira.expr.StringConstant(output);
		} catch (UnsupportedEncodingException e) {
			System.err.println(
				"read[" + env.format(parm0) + "] : Unexpected " +
				"UnsupportedEncodingException:\n  " + e);
		} catch (IOException e) {
			System.err.println(
				"Error reading from " + env.format(parm0) + ":\n  " + e);
		}

		return UndefinedValue.INSTANCE;
	}


	private final IOFunctionSource outer;
}
