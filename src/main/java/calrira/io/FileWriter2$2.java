package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

import java.io.IOException;

/**
 * Implements writeln and println with an argument. It writes the formatted value and then a line
 * break, flushing if the writer had buffer size 0.
 */
class FileWriter2$2 extends SymbolFunctionAdapter {
	private final FileWriter2.MethodTable owner;

	FileWriter2$2(FileWriter2.MethodTable owner, boolean forbidCaching) throws IoExpressionException {
		super(forbidCaching);
		this.owner = owner;
	}

	protected Expression apply(Environment env, FileWriter2 fw, Expression arg1) throws ExpressionException {
		try {
			fw.writeValue(arg1, true, env);
		} catch (IOException e) {
			throw new IoExpressionException("Error when writing to " +
					((fw.file != null) ? fw.file.toString() : "(opened from Writer)") +
					"\n:  " + e, this);
		}

		return VoidValue.VOID;
	}

	/**
	 * This table is only returned by FileWriter2.getFunctions, so obj is a FileWriter2.
	 */
	protected Expression doMethod(Environment env, Expression obj, Expression arg1) throws ExpressionException {
		return apply(env, (FileWriter2) obj, arg1);
	}
}
