/*
 * Script methods write and print: append one value, formatted by the environment, without a line
 * break, and return void.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

import java.io.IOException;

class WriterWriteFunction extends SymbolFunctionAdapter {
	private final CalriraFileWriter.MethodTable owner;

	WriterWriteFunction(CalriraFileWriter.MethodTable owner, boolean forbidCaching) throws IoExpressionException {
		super(forbidCaching);
		this.owner = owner;
	}

	protected Expression apply(Environment env, CalriraFileWriter fw, Expression arg1) throws ExpressionException {
		try {
			// With newLine false nothing is flushed here; the text stays buffered until the buffer
			// fills, until flush or close, or until a writeln on a writer built with buffer size
			// 0.
			fw.writeValue(arg1, false, env);
		} catch (IOException e) {
			throw new IoExpressionException("Error when writing to " +
					((fw.file != null) ? fw.file.toString() : "(opened from Writer)") +
					"\n:  " + e, this);
		}

		return VoidValue.VOID;
	}

	/**
	 * This table is only returned by CalriraFileWriter.getFunctions, so obj is a CalriraFileWriter.
	 */
	protected Expression doMethod(Environment env, Expression obj, Expression arg1) throws ExpressionException {
		return apply(env, (CalriraFileWriter) obj, arg1);
	}
}
