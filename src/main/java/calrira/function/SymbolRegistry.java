/*
 * A function lookup that also accepts new named function definitions.
 */
package calrira.function;

public interface SymbolRegistry extends FunctionLookup {
   void register(String name, FunctionDefinition definition);
}
