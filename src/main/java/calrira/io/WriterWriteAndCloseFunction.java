/*
 * Script methods writeAndClose and printAndClose: write one formatted value with no line break,
 * then close the writer.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

import java.io.IOException;

class WriterWriteAndCloseFunction extends SymbolFunctionAdapter {
	private final CalriraFileWriter.MethodTable owner;

	WriterWriteAndCloseFunction(CalriraFileWriter.MethodTable owner, boolean forbidCaching) throws IoExpressionException {
		super(forbidCaching);
		this.owner = owner;
	}

	protected Expression apply(Environment env, CalriraFileWriter fw, Expression arg1) throws ExpressionException {
		try {
			fw.writeValue(arg1, false, env);
			// Closing runs only after the write returns normally; if the write throws, the writer
			// stays open.
			fw.closeWriter();
		} catch (IOException e) {
			throw new IoExpressionException("Error when writing to " +
					((fw.file != null) ? fw.file.toString() : "(opened from Writer)") +
					"\n:  " + e, this);
		}

		return VoidValue.VOID;
	}

	/**
	 * MethodTable registers this function only for writer objects, so obj is cast to
	 * CalriraFileWriter.
	 */
	protected Expression doMethod(Environment env, Expression obj, Expression arg1) throws ExpressionException {
		return apply(env, (CalriraFileWriter) obj, arg1);
	}
}
