package calrira.expr;

/**
 * A substitution holds a pattern, a replacement, flags and a global switch.
 */
public interface Substitution extends Expression
{
    String TYPE = "Substitution";

    b.a.a.b.a.g getPattern();

    b.a.a.b.a.j getReplacement();

    int getFlags();

    boolean isGlobal();
}
