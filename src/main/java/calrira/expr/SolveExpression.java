package calrira.expr;

import calrira.pattern.Bindings;

/**
 * This is the solve === expression used to represent equations.
 */
public class SolveExpression implements Expression, Operator {
    private Expression left;    // left-hand object of expression
    private Expression right;   // right-hand object of expression


    /**
     * Both sides are stored as given and are never evaluated by this class.
     */
    public SolveExpression(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Solve expressions are always irreducible.  There is nothing to do to simplify
     * them.
     * @return this.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        return this;
    }

    /**
     * This expression has a known number of children -- 2.
     * @return 2
     */
    public int getChildCount() {
        return 2;
    }


    /**
     * Gets the zero-indexed child of this solve expression.
     *
     * @param n the zero-indexed child number
     */
    public Expression getChild(int n) throws InvalidChildException {
        // Only children 0 and 1 exist. Any other index throws.
        if (n == 0)
            return left;
        else if (n == 1)
            return right;
        else
            throw new InvalidChildException("SolveExpression: bad child " + n,
                                         this);
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings,
                                  Environment environment, boolean ignoreLexicalStuff) {
        if (this==expr)
            return true;
        if (expr instanceof SolveExpression) {
            SolveExpression p = (SolveExpression) expr;
            // With ignoreLexicalStuff, bindings added while comparing the two sides are rolled
            // back in the finally block, whether the sides match or not. The comparison therefore
            // leaves the bindings as it found them.
            int mark = 0;
            if (ignoreLexicalStuff)
                mark = bindings.mark();
            try {
                // The right side is compared only if the left side matched.
                return left.isEquivalentTo(p.left, bindings, environment, ignoreLexicalStuff) &&
                        right.isEquivalentTo(p.right, bindings, environment, ignoreLexicalStuff);
            } finally {
                if (ignoreLexicalStuff)
                    bindings.restore(mark);
            }
        } else
            return false;

    }

    public static final String SOLVE_NAME = "Solve";

    public String getTypeName() {
        return SOLVE_NAME;
    }

    // Required by interface "Operator"
    public String getSymbol() {
        // The spaces make formatted output put blanks around ===.
        return " === ";
    }

    public int getPrecedence() {
        return 40;
    }

    // Required by interface "Operator"
    public int getArity() {
        return -1;
    }


}
