/*
 * Script method flush for a writer: pushes buffered text to the underlying stream or file and
 * returns void.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

import java.io.IOException;

class WriterFlushFunction extends ThisMethodFunction {
	private final CalriraFileWriter.MethodTable owner;

	WriterFlushFunction(CalriraFileWriter.MethodTable owner, boolean forbidCaching) throws IoExpressionException {
		super(forbidCaching);
		this.owner = owner;
	}

	protected Expression apply(Environment env, CalriraFileWriter fw) throws ExpressionException {
		try {
			// flushWriter skips the flush once the writer has been closed, so flushing after close
			// is accepted without error.
			fw.flushWriter();
		} catch (IOException e) {
			// An IOException from flushing is rewrapped with the file name, or with a placeholder
			// for stream- or Writer-backed instances.
			throw new IoExpressionException("Weird error when closing " +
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
