package calrira.expr;

/** An object that has a definitive value of "true" or "false". */

public interface BooleanValued {
    /**
     * Must return a definite answer; conditions use it before any other check.
     */
    public boolean isTrue();
};
