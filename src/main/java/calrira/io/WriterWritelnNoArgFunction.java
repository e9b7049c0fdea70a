/*
 * Script methods writeln and println with no argument: write just a line separator and return
 * void. They share those names with the one-argument form in MethodTable.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

import java.io.IOException;

class WriterWritelnNoArgFunction extends ThisMethodFunction {
	private final CalriraFileWriter.MethodTable owner;

	WriterWritelnNoArgFunction(CalriraFileWriter.MethodTable owner, boolean forbidCaching) throws IoExpressionException {
		super(forbidCaching);
		this.owner = owner;
	}

	protected Expression apply(Environment env, CalriraFileWriter fw) throws ExpressionException {
		try {
			// A null value makes writeValue skip the text and emit only the separator, flushing
			// when the buffer size was 0; a closed writer still raises the closed-file error
			// first.
			fw.writeValue(null, true, env);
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
	protected Expression doMethod(Environment env, Object obj) throws ExpressionException {
		return apply(env, (CalriraFileWriter) obj);
	}
}
