package calrira.function;

/**
 * A function that also accepts named function definitions through register.
 */
public interface SymbolRegistry extends CalriraFunction {
   void register(String name, FunctionDefinition definition);
}
