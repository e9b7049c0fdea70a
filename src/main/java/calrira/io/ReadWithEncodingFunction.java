/*
 * Returns the whole contents of a source as a string, decoded with a named encoding. The encoding
 * must be a string and is checked before anything is opened. A Java object handle is converted to
 * an InputStream; a string is passed to TextReader.read as a URL, a file or "-". An unsupported
 * encoding raises ArgumentException, while an I/O error is printed to standard error and yields
 * undef.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.ExpressionError2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

// Reads contents of file, URL, or stdin as a string, using the specified
// encoding.
class ReadWithEncodingFunction extends calrira.function.BinaryFunction {

	/**
	 * Construct a versioon f the <CODE>read</CODE> function that takes a
	 * URL or file, and returns a string with its contents, using the
	 * specified encoding.
	 */
	ReadWithEncodingFunction(IOFunctionSource source, boolean lazy)
		throws IoExpressionException, ExpressionException3, ExpressionError2,
		ArgumentException {
		super(lazy);
		outer = source;
	}


	@Override
	protected Expression doMethod(Environment env, Expression parm0,
								  Expression parm1)
		throws ExpressionException {
		// Because this validation comes first, the casts of parm1 further down cannot fail.
		if (!(parm1 instanceof StringExpression))
			throw new ExpressionError2(
				"Second argument to read[url, enc] must be a string indicating a file encoding.",
				parm1);

		String output = null;

		try {
			if (parm0 instanceof calrira.java.JavaObjectHandle) {

				try {
					output = TextReader.read(
						TextFieldProvider.toInputStream(
							(calrira.java.JavaObjectHandle) parm0, env),
						((StringExpression) parm1).getText(), env);

					if (output != null)
						return new StringConstant(output);
				} catch (ArgumentException ae) {
					throw new ExpressionError2(
						"Argument to read[] must be a string containing a URL, a java.io.InputStream, a java.io.File, or the special value \"-\"",
						parm0);
				}
			} else if (!(parm0 instanceof StringExpression)) {
				throw new ExpressionError2(
					"Argument to read[] must be a string containing a URL, a java.io.InputStream, or the special value \"-\"",
					parm0);
			}

			String url = ((StringExpression) parm0).getText();

			// The same TextReader.read call serves URLs, file names and "-", and TextReader
			// decides which one the text is.
			output = TextReader.read(url,
				((StringExpression) parm1).getText(), env);

			if (output != null)
				return new StringConstant(output);
		} catch (UnsupportedEncodingException e) {
			throw new ArgumentException(
				"read[" + env.format(parm0) + ", " + env.format(parm1) +
				"] : passed unsupported encoding.\n  " + e, this);
		} catch (IOException e) {
			System.err.println(
				"Error reading from " + env.format(parm0) + ":\n  " + e);
		}

		// Reached when reading a string source returns null, or after an IOException has been
		// printed; both cases yield undef rather than an error.
		return UndefinedValue.INSTANCE;
	}

	private final IOFunctionSource outer;
}
