/*
 * Turns a File into a string expression holding its URL, after the environment's security helper
 * confirms the URL may be read. The single shared instance serves as an ExpressionFactory whose
 * makeExpression expects a File.
 */
package calrira.io;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUrlExpressionFactory implements ExpressionFactory {
	public static final FileUrlExpressionFactory INSTANCE = new FileUrlExpressionFactory();

	private FileUrlExpressionFactory() {
	}

	public StringExpression toUrlExpression(File f, Environment env)
			throws ExpressionException {

		try {
			String urlString = TextFieldProvider.toURLString(f);
			// The URL is built only to validate the string and to pass it to the read check; the
			// returned constant is the original string.
			URL url = new URL(urlString);

			env.getSecurityHelper().checkReadUrl(url);
			return new StringConstant(urlString);
		} catch (ExpressionException3 e) {
			throw new ExpressionException3("SecurityException:  Not allowed to read filesystem.", null);
		} catch (MalformedURLException e) {
			throw new ArgumentException("FileToURLExpressionFactory: Malformed URL: " +
					f.toString(), null);
		}
	}



	public Expression makeExpression(Object f, Environment env)
			throws ExpressionException {
		return toUrlExpression((File) f, env);
	}
}
