package calrira.expr;

/**
 * This interface is implemented by expressions that represent operators.
 * It defines common constants and methods that operators supply.
 */
public interface Operator extends Expression {

    // Special constants for arity.
    public static final int NONE = -1;
    /**
     * Arity constants; NONE marks an operator without a fixed arity.
     */
    public static final int ONE  = 1;
    public static final int ZERO = 0;

    // Precedence levels.
    public static final int PRECEDENCE_3000 = 3000;
    /**
     * Precedence values only matter relative to each other; higher binds tighter.
     */
    public static final int PRECEDENCE_2000 = 2000;
    public static final int PRECEDENCE_1000 = 1000;
    public static final int PRECEDENCE_500 = 500;
    public static final int PRECEDENCE_400 = 400;
    public static final int PRECEDENCE_350 = 350;
    public static final int PRECEDENCE_300 = 300;
    public static final int PRECEDENCE_200 = 200;
    public static final int PRECEDENCE_100 = 100;
    public static final int PRECEDENCE_50 = 50;
    public static final int PRECEDENCE_40 = 40;
    public static final int PRECEDENCE_35 = 35;
    public static final int PRECEDENCE_30 = 30;
    /**
     * Lowest possible precedence, below every named level.
     */
    public static final int INT_MIN = Integer.MIN_VALUE;

    /**
     * Return a string that represents this operator.
     */
    String getSymbol();

    /**
     * The precedence represents how tightly this binds to its operands.
     */
    int getPrecedence();

    /**
     * Returns the arity of this operator.
     */
    int getArity();
}
