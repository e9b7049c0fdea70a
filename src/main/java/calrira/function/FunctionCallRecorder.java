package calrira.function;

/**
 * Receives the definition that a call by name was resolved to, so the call
 * site can remember it.
 */
public interface FunctionCallRecorder
{
	/**
	 * Records the definition found by name and argument count, or null when
	 * the lookup needed the evaluated argument values.
	 */
	void recordCall(FunctionDefinition definition);
}
