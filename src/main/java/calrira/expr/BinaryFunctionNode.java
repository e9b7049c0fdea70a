package calrira.expr;

/**
 * This is an interface that is used for objects representing
 * regular expressions.
 */

public interface BinaryFunctionNode extends Expression {
    /**
     * Type name shared by implementations that represent regular expressions.
     */
    public static final String REGEXP_NAME = "Regexp";

    /**
     * Returns the compiled pattern.
     */
    public org.apache.oro.text.regex.Pattern getPattern();

    /**
     * Returns true if the pattern must be matched _literally_.
     */
    public boolean isLiteral();
}
