/*
 * Exposes a compiled ORO regex pattern, its replacement, match flags and global flag.
 */
package calrira.expr;

public interface Substitution extends Expression
{
    String TYPE = "Substitution";

    org.apache.oro.text.regex.Pattern getPattern();

    org.apache.oro.text.regex.Substitution getReplacement();

    int getFlags();

    boolean isGlobal();
}
