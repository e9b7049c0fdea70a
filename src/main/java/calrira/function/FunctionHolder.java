package calrira.function;

/**
 * An expression that holds a function definition, such as an entry of a
 * function listing.
 */
public interface FunctionHolder {
    /**
     * The definition this entry stands for in a function listing.
     */
    FunctionDefinition getFunction();
}
