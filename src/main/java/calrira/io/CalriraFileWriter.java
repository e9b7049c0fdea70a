package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.SymbolAccessor;
import calrira.expr.TerminalExpression;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.pattern.Bindings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * This represents a file that is open for writing and has methods to write things
 * to that file.
 */
class CalriraFileWriter extends TerminalExpression implements Formattable {
	/**
	 * The name of this data type as known to Calrira.
	 */
	public static final String TYPE_NAME = "Writer";

	/**
	 * Default buffer size to be used for writing files.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024;

	/**
	 * The writer object used internally to write the data to the file.
	 */
	private BufferedWriter writer;

	/**
	 * The file being written, or null when wrapping a stream or Writer.
	 */
	File file = null;

	/**
	 * True when an explicit buffer size was given.  When false, the writer
	 * is flushed after every line.
	 */
	private boolean autoFlush;

	/**
	 * Frame used when this object is accessed by reference; created on
	 * first use.
	 */
	private EmptyObjectFrame reference = null;

	/**
	 * One table is shared by all writers. Each method receives the target writer as its object
	 * argument.
	 */
	private static final MethodTable methods = new MethodTable();

	/**
	 * Only the static field above creates this table, because the constructor is private.
	 */
	static class MethodTable extends FunctionTable {
		private MethodTable() {
			super("CalriraFileWriter");

			try {
				// One function object backs both names of each pair, so "write" and "print" behave
				// identically.
				WriterWriteFunction write = new WriterWriteFunction(this, false);

				register("write", write);
				register("print", write);

				WriterWritelnFunction writeln = new WriterWritelnFunction(this, false);

				register("writeln", writeln);
				register("println", writeln);

				// The zero-argument variant is registered under the same names and writes only a
				// line break.
				WriterWritelnNoArgFunction writelnNoArg = new WriterWritelnNoArgFunction(this, false);
				register("writeln", writelnNoArg);
				register("println", writelnNoArg);

				WriterWriteAndCloseFunction writeAndClose = new WriterWriteAndCloseFunction(this, false);
				register("writeAndClose", writeAndClose);
				register("printAndClose", writeAndClose);

				register("close", new WriterCloseFunction(this, false));
				register("flush", new WriterFlushFunction(this, false));
			} catch (Throwable undeclared) {
				// The method constructors declare IoExpressionException. It is rethrown unchanged
				// rather than wrapped.
				throw rethrow(undeclared);
			}
		}

		// Rethrows a checked exception without declaring it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// The cast is unchecked and erased, so the original throwable propagates as is,
			// whether checked or not.
			throw (T) thrown;
		}
	}

	// Public constructors

	public CalriraFileWriter(String filename,
			Environment env) throws ExpressionException3, IOException {
		// The default buffer size is nonzero, so these writers flush only when the buffer fills or
		// on flush or close.
		this(new File(filename), null, false, DEFAULT_BUFFER_SIZE, env);
	}

	public CalriraFileWriter(String filename, String encoding, Environment env)
			throws ExpressionException3, IOException {
		// A null encoding uses the platform default charset.
		this(new File(filename), encoding, false, DEFAULT_BUFFER_SIZE, env);
	}

	public CalriraFileWriter(String filename, String encoding, boolean appendMode, Environment env)
			throws ExpressionException3, IOException {
		// With appendMode true, writes go to the end of an existing file instead of truncating it.
		this(new File(filename), encoding, appendMode, DEFAULT_BUFFER_SIZE, env);
	}

	public CalriraFileWriter(String filename, String encoding, boolean appendMode, int bufferSize, Environment env)
			throws ExpressionException3, IOException {
		// A bufferSize of 0 here turns on flushing after every line.
		this(new File(filename), encoding, appendMode, bufferSize, env);
	}

	/**
	 * All filename constructors end here. They pass the default buffer size of 1024 unless a size
	 * is given.
	 */
	public CalriraFileWriter(File f, String encoding, boolean appendMode, int bufferSize, Environment env)
			throws ExpressionException3, IOException {
		OutputStreamWriter writer;

		// The check comes before the stream opens, so a refused file is neither created nor
		// truncated.
		env.getSecurityHelper().checkWriteFile(f);

		// The file is recorded so that a write after close can name it in the error.
		file = f;

		// When appendMode is false, an existing file is truncated.
		if (encoding != null)
			writer = new OutputStreamWriter(new FileOutputStream(file, appendMode), encoding);
		else
			writer = new OutputStreamWriter(new FileOutputStream(file, appendMode));

		// A size of 0 uses BufferedWriter's own default size and flushes after every line. Any
		// other value becomes the buffer size, and a negative value makes BufferedWriter throw
		// IllegalArgumentException.
		if (bufferSize == 0) {
			autoFlush = false;
			this.writer = new BufferedWriter(writer);
		} else {
			autoFlush = true;
			this.writer = new BufferedWriter(writer, bufferSize);
		}
	}


	/**
	 * Construct a new CalriraFileWriter around an arbitrary OutputStream,
	 * using the default encoding and the default buffer size.
	 *
	 * @param backingStream the OutputStream to which this
	 *                      CalriraFileWriter writes its data.
	 */
	public CalriraFileWriter(OutputStream backingStream, Environment env)
			throws IOException {
		// The default buffer size is nonzero, so per-line flushing is off here too.
		this(backingStream, null, DEFAULT_BUFFER_SIZE, env);
	}

	/**
	 * Construct a new CalriraFileWriter around an arbitrary OutputStream,
	 * using the given encoding and the default buffer size.
	 *
	 * @param backingStream the OutputStream to which this
	 *                      CalriraFileWriter writes its data.
	 * @param encoding      the character encoding to use for the
	 *                      output stream
	 */
	public CalriraFileWriter(OutputStream backingStream, String encoding, Environment env)
			throws IOException {
		this(backingStream, encoding, DEFAULT_BUFFER_SIZE, env);
	}


	/**
	 * No security check is made here because the caller supplies an already-open stream. file
	 * stays null.
	 */
	public CalriraFileWriter(OutputStream backingStream, String encoding, int bufferSize, Environment env)
			throws IOException {
		OutputStreamWriter writer;

		// A null encoding uses the platform default charset.
		if (encoding != null)
			writer = new OutputStreamWriter(backingStream, encoding);
		else
			writer = new OutputStreamWriter(backingStream);

		if (bufferSize == 0) {
			autoFlush = false;
			this.writer = new BufferedWriter(writer);
		} else {
			autoFlush = true;
			this.writer = new BufferedWriter(writer, bufferSize);
		}
	}

	/**
	 * Construct a new CalriraFileWriter around an arbitrary Writer, using
	 * the default buffer size.
	 *
	 * @param backingStream the Writer to which this CalriraFileWriter
	 *                      writes its data.
	 */
	public CalriraFileWriter(Writer backingStream, Environment env)
			throws ExpressionException3, IOException {
		this(backingStream, DEFAULT_BUFFER_SIZE, env);
	}

	/**
	 * Construct a new CalriraFileWriter around an arbitrary Writer,
	 * using the given buffer size.
	 *
	 * @param backingStream the Writer to which this
	 *                      CalriraFileWriter writes its data.
	 */
	public CalriraFileWriter(Writer backingStream, int bufferSize, Environment env)
			throws ExpressionException3, IOException {
		// A Writer already carries its own encoding, so none is taken here, and no write check is
		// made.
		if (bufferSize == 0) {
			autoFlush = false;
			this.writer = new BufferedWriter(backingStream);
		} else {
			autoFlush = true;
			this.writer = new BufferedWriter(backingStream, bufferSize);
		}
	}


	/**
	 * Nulling the writer makes later writes report a closed file, and a second close does nothing.
	 */
	final synchronized void closeWriter() throws IOException {
		// Closing the BufferedWriter closes what it wraps, so a caller's stream or Writer is
		// closed too.
		if (writer != null)
			writer.close();
		// If close throws, this line is not reached, and a later close tries again.
		writer = null;
	}

	/**
	 * After close this does nothing.
	 */
	final synchronized void flushWriter() throws IOException {
		// This shares the monitor with writeValue, so a flush never lands in the middle of a
		// write.
		if (writer != null)
			writer.flush();
	}


	public Expression evaluate(Environment env) {
		// The entire point of this is to create a side effect, so it never
		// simplifies.
		return this;
	}

	/**
	 * A writer holds open-file state, so it is never reported as constant.
	 */
	public boolean isConstant() {
		return false;
	}

	/**
	 * The frame is created once and reused, so repeated references share it.
	 */
	public SymbolAccessor getContext(Environment env) {
		if (reference == null)
			reference = new EmptyObjectFrame(this);

		return reference;
	}

	public FunctionLookup getFunctions(Environment env) {
		// Every writer returns the same shared table.
		return methods;
	}

	public boolean matchesName(String name) {
		// The match is exact and case-sensitive, so "writer" does not match.
		return TYPE_NAME.equals(name);
	}

	public String getTypeName() {
		return TYPE_NAME;
	}


	/**
	 * Write the specified value to the OutputStream, followed by a
	 * newline if newLine is true.  Performs thread synchronization.
	 */
	final synchronized void writeValue(Expression value, boolean newLine, Environment env)
			throws IoExpressionException, IOException {
		// Streams and Writers have no file, so the message uses a placeholder instead.
		if (writer == null)
			throw new IoExpressionException("Write to closed file: " +
					((file != null) ? file.toString() : "(opened via Writer)"), value);

		// A null value writes nothing, which lets the no-argument writeln emit only a line break.
		if (writer != null && value != null)
			writer.write(env.format(value));

		// flushWriter is called while this method already holds the monitor. Java monitors are
		// reentrant, so the call does not block.
		if (newLine) {
			// newLine writes the platform line separator, which is not always "\n".
			writer.newLine();
			// Without an explicit buffer size, flush after every line.
			if (autoFlush == false)
				flushWriter();
		}
	}


	/**
	 * Identity only: two writers on the same file are never equivalent.
	 */
	public boolean isEquivalentTo(Expression other, Bindings environment, Environment environment1, boolean checkIdentityOnly) {
		return other == this;
	}
}
